/*
 * Shows the membership renewal screen with the user's profile, the membership end date and the
 * payment plans in a pay view. Plans come from the locally stored list, or from a network request
 * when that list is empty, and the request's LiveData result fills the pay view. The pay view
 * callbacks keep currentPriceBean at the selected plan, start payment for logged-in users or send
 * others to login, and close the screen. paySuccess also closes the screen. Resources are forced
 * to a font scale of 1, so the system font size does not change the layout.
 */
package com.braredor.scan.scanningking;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.jk.fufeicommon.base.VipBaseActivity;
import com.jk.fufeicommon.bean.FufeiCommonPlanBean;
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.views.FufeiCommonPayView;
import com.braredor.common.imageloader.ILFactory;
import com.braredor.scan.scanningking.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class RenewalVipActivity extends VipBaseActivity {
    @BindView(R.id.tv_userName)
    TextView tvUserName;
    @BindView(R.id.tv_vip_day)
    TextView tvVipExpireDay;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.payView)
    FufeiCommonPayView payView;

    private Unbinder unbinder;
    public ImmersionBar mImmersionBar;
    Context mContext;
    private FufeiCommonPlanBean.PlanData currentPriceBean = null;
    @BindView(R.id.img_close)
    ImageView imgClose;
    List<FufeiCommonPlanBean.PlanData> priceList;
    boolean payMethods;

    @Override
    protected void init() {
        // Hands the page's web view to the base activity; ButterKnife binding comes next, and the
        // annotated fields can be used only after it.
        setWebview(findViewById(R.id.webView));
        unbinder = ButterKnife.bind(this);
        mContext = getApplicationContext();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true)
                .keyboardEnable(false)
                .fitsLayoutOverlapEnable(true)
                .navigationBarColor(R.color.white)
                .init();

        //控制的开关
        payMethods = FufeiCommonDataUtil.isNewPay(this);
        // Runs after binding, because initDate and initViewListener use the bound views.
        initDate();
        initViewListener();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_renewal;
    }


    private void initDate() {
        // The profile and end date are filled only for logged-in users, while the plans load
        // either way.
        if (UsersSeversManage.getInstance().isLogin()) {
            ILFactory.getLoader().loadAvatar(imgAvatar, FufeiCommonDataUtil.getUserAvatar(this));
            tvUserName.setText(FufeiCommonDataUtil.getUserName(this));
            // The stored end-date string is turned into milliseconds and then reformatted as
            // yyyy-MM-dd for the string template.
            long vipEndDate = DateUtil.dateToStamp(FufeiCommonDataUtil.getUserVIPEndDate(this));
            String str_date = new SimpleDateFormat("yyyy-MM-dd").format(vipEndDate);
            tvVipExpireDay.setText(String.format(getString(R.string.str_retain_vip_day), str_date));
        }
        getPriceDate();
    }

    private void getPriceDate() {
        //获取价格列表
        priceList = FufeiCommonDataUtil.getPlanList(this);
        // A null list loads nothing, and an empty list starts the request. The observer is
        // registered before getPlanList is called, so the result that arrives through LiveData
        // replaces priceList and fills the pay view.
        if (priceList != null) {
            if (priceList.size() == 0) {
                FufeiCommonHttpRequest httpRequest = ViewModelProviders.of(this).get(FufeiCommonHttpRequest.class);
                httpRequest.getPlanListData().observe(this, list -> {
                    priceList = list;
                    payView.setPlanList(this, priceList);
                });
                httpRequest.getPlanList(this);
            } else {
                payView.setPlanList(this, priceList);
            }
        }
    }

    private void initViewListener() {
        payView.setPayViewCallback(new FufeiCommonPayView.PayViewCallback() {
            @Override
            public void finishActivity() {
                finish();
            }

            @Override
            public void countdownEnd() {

            }

            @Override
            public void getAgency(String agreement) {
                setMAgency(agreement);
            }

            @Override
            public void clickItem(FufeiCommonPlanBean.PlanData planData) {
                currentPriceBean = planData;
            }

            @Override
            public void defaultItem(FufeiCommonPlanBean.PlanData defaultPlanData) {
                // The pay view reports its preselected plan here, so currentPriceBean is set even
                // if the user never taps a plan.
                currentPriceBean = defaultPlanData;
            }

            @Override
            public void clickPayButton(FufeiCommonPlanBean.PlanData planData) {
                // The plan passed with the click replaces any earlier selection, and a null plan
                // makes the click do nothing.
                currentPriceBean = planData;
                if (currentPriceBean == null) {
                    return;
                }
                // A user who is not logged in is sent to the login dialog page instead of paying.
                if (UsersSeversManage.getInstance().isLogin()) {
                    pay(currentPriceBean);
                } else {
                    UsersSeversManage.getInstance().jumpLoginDialogPage(RenewalVipActivity.this);
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Closes without a transition animation, the same way paySuccess does.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void paySuccess() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the views and releases the pay view's resources, with each step null-checked.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (payView != null) {
            payView.release();
        }
    }

    @Override
    public int setPayTypeCode() {
        return 3;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A font scale other than 1 is reset through getResources before the base class handles
        // the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // For example, with a system font scale of 1.3, the resources are updated to a default
        // configuration whose font scale is 1. Text is then laid out at normal size, and later
        // calls skip the update.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public int setPaySuccessDialogType() {
        return 1;
    }
}
