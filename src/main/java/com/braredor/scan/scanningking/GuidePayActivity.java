/*
 * Payment screen reached from the guide. It loads plan prices into a shared pay view, lists VIP
 * privileges in a two-column grid, and starts a purchase when the user is logged in. init sets up
 * the status bar and layout, then loads plans and wires the pay view callbacks. The chosen plan is
 * kept in currentPriceBean so that a login-success event can resume payment. finish is overridden
 * so that the screen closes, opening MainActivity, only once the user is VIP, has paid, or is
 * shown no discount dialog.
 */
package com.braredor.scan.scanningking;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.jk.fufeicommon.base.VipBaseActivity;
import com.jk.fufeicommon.bean.FufeiCommonPlanBean;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.views.FufeiCommonPayView;
import com.braredor.common.adapter.CommonBaseRVAdapter;
import com.braredor.common.utils.AppKitUtil;
import com.braredor.common.utils.DisplayUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.scan.scanningking.bean.VipPrivilegeBean;
import com.braredor.scan.scanningking.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuidePayActivity extends VipBaseActivity {

    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.bottom_layout)
    FrameLayout bottomLayout;
    @BindView(R.id.vip_recyclerView)
    RecyclerView vipRecyclerView;
    @BindView(R.id.payView)
    FufeiCommonPayView payView;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;

    private Unbinder unbinder;
    public ImmersionBar mImmersionBar;

    List<FufeiCommonPlanBean.PlanData> priceList = new ArrayList<>();

    /**
     * Holds the last plan the pay view reported as default, clicked or paid. It stays null until
     * then, and while it is null a login-success event starts no payment.
     */
    private FufeiCommonPlanBean.PlanData currentPriceBean = null;
    Context mContext;

    /**
     * When true, finish closes the screen for real instead of first offering the discount dialog.
     */
    private boolean isBack = false;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_guide_pay;
    }

    @Override
    protected void init() {
        StatisticsUtils.getInstance(this).onPageStatistics("40001", "0");
        setWebview(findViewById(R.id.webView));
        // The @BindView fields stay null until this call, so tvTitle and the other bound views
        // must not be used before this line.
        unbinder = ButterKnife.bind(this);
        mContext = getApplicationContext();
        tvTitle.setText(AppKitUtil.getAppMetaData(this, "APP_NAME"));
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true)
                .keyboardEnable(false).fitsLayoutOverlapEnable(true)
                .navigationBarColor(R.color.white)
                .init();
        //动态适配底部
        ivBottom.post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout, so bottomLayout has a measured height. That height in
                // pixels becomes ivBottom's bottom margin; for example, a 150 px bar gives a 150
                // px margin.
                int height = DisplayUtil.getWidgetHeight(bottomLayout);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivBottom.getLayoutParams();
                linearParams.setMargins(0, 0, 0, height);// 控件的位置，底部，单位是像素
                ivBottom.setLayoutParams(linearParams);
            }
        });

        initData();
        initViewListener();


    }

    private void initData() {
        getPriceDate();

        initVipAdapter();
    }

    //查询套餐详情
    private void getPriceDate() {
        // Cached plans are checked first. A null list loads nothing, an empty list triggers a
        // network fetch, and a non-empty list goes straight to the pay view.
        priceList = FufeiCommonDataUtil.getPlanList(this, true);
        if (priceList != null) {
            if (priceList.size() == 0) {
                FufeiCommonHttpRequest commonHttpRequest = ViewModelProviders.of(this).get(FufeiCommonHttpRequest.class);
                commonHttpRequest.getPlanListData().observe(this, new Observer<List<FufeiCommonPlanBean.PlanData>>() {

                    @Override
                    public void onChanged(@Nullable List<FufeiCommonPlanBean.PlanData> planList) {
                        priceList = planList;
                        payView.setPlanList(GuidePayActivity.this, planList);
                    }
                });
                // The observer is registered before the request is sent, so the result delivered
                // through the LiveData reaches the pay view.
                commonHttpRequest.getPlanList(this);
            } else {
                payView.setPlanList(this, priceList);
            }
        }
    }

    private void initViewListener() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                finish();
            }
        });
        payView.setPayViewCallback(new FufeiCommonPayView.PayViewCallback() {
            @Override
            public void finishActivity() {
                // isBack is set before finish so that the override closes the screen rather than
                // offering the discount again.
                isBack = true;
                finish();
            }

            @Override
            public void getAgency(String mAgency) {
                setMAgency(mAgency);
            }

            @Override
            public void clickItem(FufeiCommonPlanBean.PlanData planData) {
                currentPriceBean = planData;
            }

            @Override
            public void defaultItem(FufeiCommonPlanBean.PlanData planData) {
                currentPriceBean = planData;
            }

            @Override
            public void clickPayButton(FufeiCommonPlanBean.PlanData planData) {
                currentPriceBean = planData;
                // With no plan there is nothing to pay for, so the click is ignored.
                if (currentPriceBean == null) return;

                // A logged-out user gets the login dialog instead, and payment later resumes from
                // onReceiveEvent with the same plan.
                if (UsersSeversManage.getInstance().isLogin()) {
                    pay(currentPriceBean);
                } else {
                    UsersSeversManage.getInstance().jumpLoginDialogPage(GuidePayActivity.this);
                }
            }

            @Override
            public void countdownEnd() {
                //倒计时结束
            }
        });
    }

    private void initVipAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        vipRecyclerView.setLayoutManager(gridLayoutManager);

        // Each string in the vip_privilege_title array becomes one grid cell, in array order.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.vip_privilege_title);
        List<VipPrivilegeBean> list = new ArrayList<>();
        for (int i = 0; i < typedArray.length(); i++) {
            VipPrivilegeBean privilegeBean = new VipPrivilegeBean(typedArray.getString(i));
            list.add(privilegeBean);
        }
        CommonBaseRVAdapter mAdapter = new CommonBaseRVAdapter<VipPrivilegeBean>(R.layout.item_vip_privilege, list) {
            @Override
            protected void convertData(BaseViewHolder helper, VipPrivilegeBean bean) {
                if (bean != null) {
                    helper.setText(R.id.text, bean.getTitle());
                }
            }
        };
        vipRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 支付成功回调刷新界面
     */
    @Override
    protected void paySuccess() {
        // Setting isBack lets finish close at once and open MainActivity.
        isBack = true;
        finish();
    }

    @Override
    public void finish() {
        // If the user is VIP or isBack is set, MainActivity opens and the screen really closes.
        // Otherwise the pay view may show its discount dialog and keep the screen open. If it
        // shows none, isBack is set and the recursive call takes the first branch, so the
        // recursion goes only one level deep.
        if (UsersSeversManage.getInstance().isVip() || isBack) {
            StartActivityUtil.startActivity(this, MainActivity.class);
            super.finish();
        } else {
            if (!payView.checkShowDiscountsDialog()) {
                isBack = true;
                finish();
            }
        }
    }

    @Override
    public int setPayTypeCode() {
        return 1;
    }

    @Override
    public int setPaySuccessDialogType() {
        return 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is assigned only in init, so it is still null if init never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (payView != null) {
            payView.release();
        }
    }

    //登录成功回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<Object> message) {
        // After login, a VIP user simply leaves, and finish then opens MainActivity. A non-VIP
        // user has payment restarted with the remembered plan, if one was chosen.
        switch (message.getCode()) {
            case LOGIN_SUCCESS: {
                //登录成功回调
                if (UsersSeversManage.getInstance().isVip()) {
                    finish();
                } else {
                    if (currentPriceBean != null) {
                        pay(currentPriceBean);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // getResources is called here only for its side effect of resetting a non-default font
        // scale.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A font scale other than 1, such as 1.3, resets the whole configuration to defaults, so
        // text on this screen keeps its designed size whatever the system font setting is.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
