/*
 * Base Activity that fixes the startup order every page follows: add itself to the AppManager
 * stack, create the network API, inflate and bind the layout, then initView, the optional
 * immersion bar, the screen-capture flag, initData and initListener, and finally EventBus
 * registration. Both isImmersionBarEnabled and isCanScreenRecording are read right after initView
 * returns, so a subclass changes them inside initView. onDestroy unregisters, unbinds and leaves
 * the stack.
 */
package com.braredor.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braredor.common.R;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.http.Cb_NetApi;
import com.braredor.common.utils.AppManager;
import com.gyf.immersionbar.ImmersionBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 公共 Activity：布局 -> 绑定 -> initView -> initData -> initListener。
 * 有 @Subscribe 方法的页面自动注册 EventBus；页面栈记录在 AppManager。
 */
public abstract class BaseCommonActivity extends AppCompatActivity {

    protected Context mContext;
    /** 网络接口，各页面请求时传给 Cb_NetApi */
    public Cb_NetApi okHttpApi;
    /** 沉浸式状态栏，在 initView 里置 false 的页面自己处理状态栏 */
    protected boolean isImmersionBarEnabled = true;
    /** 为 false 时禁止截屏录屏（FLAG_SECURE），每次 onResume 重新应用 */
    protected boolean isCanScreenRecording = true;

    /**
     * This stays null when getLayoutId returns 0, because no layout is set or bound then.
     */
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        okHttpApi = new Cb_NetApi(getApplicationContext());
        int layoutId = getLayoutId();
        // A layout id of 0 lets a subclass skip both setContentView and ButterKnife binding.
        if (layoutId != 0) {
            setContentView(layoutId);
            unbinder = ButterKnife.bind(this);
        }
        initView(savedInstanceState);
        // This is checked after initView, so a subclass can turn the bar off there.
        if (isImmersionBarEnabled) {
            initImmersionBar();
        }
        applyScreenRecording();
        initData();
        initListener();
        // 最后注册，粘性事件到达时视图都已就绪
        if (EvenBusUtil.hasSubscribeMethod(this)) {
            EvenBusUtil.instance().register(this);
        }
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is applied again on every resume, so a change made while the page was paused
        // takes effect when it returns.
        applyScreenRecording();
    }

    private void applyScreenRecording() {
        if (isCanScreenRecording) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 标题栏：设置标题，左侧返回箭头走 onBackPressed
     */
    public void setToolbarUp(Toolbar toolbar, CharSequence title) {
        if (toolbar == null) return;
        toolbar.setTitle(title);
        // An icon already set on the toolbar is kept. Otherwise the AppCompat back arrow is looked
        // up by name; if it isn't found (id 0), the toolbar gets no icon but still gets the click
        // listener.
        if (toolbar.getNavigationIcon() == null) {
            int backIcon = getResources().getIdentifier("abc_ic_ab_back_material", "drawable", getPackageName());
            if (backIcon != 0) {
                toolbar.setNavigationIcon(backIcon);
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This runs whether or not onCreate registered this page.
        EvenBusUtil.instance().unregister(this);
        if (unbinder != null) {
            // An IllegalStateException from unbind is swallowed, and the reference is cleared
            // either way.
            try {
                unbinder.unbind();
            } catch (IllegalStateException ignored) {
            }
            unbinder = null;
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
