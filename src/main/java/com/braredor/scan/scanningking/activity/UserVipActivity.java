/*
 * Builds and runs the VIP membership page. `init` binds the views, styles the status bar and fills
 * the user header, the plan list and a three-column grid of benefits read from resource arrays,
 * then wires the listeners. Plans come from a cache read through `FufeiCommonDataUtil`; when that
 * cache is empty they come from a `FufeiCommonHttpRequest` view model whose LiveData feeds the pay
 * view. The pay view's callbacks and the bottom pay button share `currentPriceBean`, which
 * `setSelectPlanDate` renders into the bottom bar. Payment goes through the inherited `pay` after
 * a login check, and `finish` is gated by VIP status, `isBack` and `isSave`.
 */
package com.braredor.scan.scanningking.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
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
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonKFUtil;
import com.jk.fufeicommon.views.FufeiCommonPayView;
import com.braredor.common.adapter.CommonBaseRVAdapter;
import com.braredor.common.imageloader.ILFactory;
import com.braredor.common.utils.DisplayUtil;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.UsersSeversManage;
import com.braredor.scan.scanningking.bean.VipContentBean;
import com.braredor.scan.scanningking.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class UserVipActivity extends VipBaseActivity {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_user_service)
    TextView tvUserService;

    @BindView(R.id.iv_user_avatar)
    ImageView ivUserAvatar;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_vip_text_tips)
    TextView tvVipTextTips;
    @BindView(R.id.vip_recyclerview)
    RecyclerView vipRecyclerview;
    @BindView(R.id.nsv_scroll_view)
    NestedScrollView nestedScrollView;
    @BindView(R.id.bottom_pay_container)
    RelativeLayout bottomPayContainer;
    @BindView(R.id.iv_back_to_top)
    ImageView ivBackToTop;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;
    @BindView(R.id.tv_selected_price)
    TextView tvSelectedPrice;
    @BindView(R.id.tv_selected_type)
    TextView tvSelectedType;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_selected_original_cost)
    TextView tvSelectedOriginalCost;
    @BindView(R.id.tv_pay)
    AppCompatTextView tvPay;
    @BindView(R.id.payView)
    FufeiCommonPayView payView;

    private Unbinder unbinder;
    Context mContext;
    public ImmersionBar mImmersionBar;

    /**
     * Holds the cached plan list, or the list last delivered by the request's LiveData when the
     * cache was empty.
     */
    List<FufeiCommonPlanBean.PlanData> priceList;

    /**
     * Null until a plan is clicked, reported as default or flagged `is_default`; the bottom pay
     * button ignores taps while it is null.
     */
    private FufeiCommonPlanBean.PlanData currentPriceBean = null;

    /**
     * Once true, `finish` closes the page at once. It is set by the pay view's finish callback, by
     * `paySuccess`, and by `finish` itself when no discount dialog is shown.
     */
    private boolean isBack = false;
    /**
     * Read from the boolean `is_save` in the intent's `bundle` extra; it stays false when that
     * bundle is absent, and true also skips the discount dialog.
     */
    boolean isSave;
    /**
     * Read once in `init`. It chooses the branch `setSelectPlanDate` uses, but only together with
     * a positive trial or first-month price.
     */
    boolean payMethods; // true：新版   false:旧版

    int defaultId;

    @Override
    public int setPayTypeCode() {
        return 2;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_user_vip;
    }

    @Override
    protected void init() {
        StatisticsUtils.getInstance(this).onPageStatistics("20010","0");

        // The web view is looked up directly because ButterKnife fills only the annotated fields.
        setWebview(findViewById(R.id.webView));

        // Every `@BindView` field is null until this call, so it must come before `ivBottom`,
        // `tvTitle` and `payView` are touched below.
        unbinder = ButterKnife.bind(this);
        // The application context is used later for resource lookups in `setUserInfo` and
        // `initVipAdapter`.
        mContext = getApplicationContext();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            isSave = bundle.getBoolean("is_save");
        }

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarDarkFont(false, 0f)
                .transparentStatusBar()
                .statusBarColor(R.color.color_212A39)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();

        // Posted so it runs after layout, when the pay container has a measured height. The image
        // gets 15dp margins on the left, top and right, and a bottom margin of half the container
        // height: a 120px container gives 60px.
        ivBottom.post(new Runnable() {
            @Override
            public void run() {
                int widgetHeight = DisplayUtil.getWidgetHeight(bottomPayContainer);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivBottom.getLayoutParams();
                layoutParams.setMargins(DisplayUtil.dip2px(UserVipActivity.this, 15),DisplayUtil.dip2px(UserVipActivity.this, 15), DisplayUtil.dip2px(UserVipActivity.this, 15), widgetHeight / 2);
                ivBottom.setLayoutParams(layoutParams);
            }
        });


        // Read before `initData`, because `setDefaultPlanDate` calls `setSelectPlanDate`, which
        // depends on it.
        payMethods = FufeiCommonDataUtil.isNewPay(this);
        tvTitle.setText(getString(R.string.str_vip_center));

        initData();
        initViewListener();
    }



    /**
     * Order matters only in that the plan list is loaded, and a default may already be selected,
     * before any listener exists.
     */
    private void initData() {
        setUserInfo();
        getPriceDate();
        initVipAdapter();
    }

    private void initViewListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvUserService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FufeiCommonKFUtil.openCustom(UserVipActivity.this);
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // This works as a hysteresis band: the bar hides only at the very top and shows
                // only past 400px. For example, scrolling from 500 back to 200 leaves it visible
                // until `scrollY` reaches 0.
                if (scrollY == 0) {
                    bottomPayContainer.setVisibility(View.GONE);
                    ivBackToTop.setVisibility(View.GONE);
                } else if (scrollY > 400) {
                    bottomPayContainer.setVisibility(View.VISIBLE);
                    ivBackToTop.setVisibility(View.VISIBLE);
                }
            }
        });

        ivBackToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nestedScrollView.scrollTo(0, 0);
            }
        });

        // The pay view reports selection, default plan, pay taps and requests to close; each
        // selection path updates `currentPriceBean` and the bottom bar.
        payView.setPayViewCallback(new FufeiCommonPayView.PayViewCallback() {
            @Override
            public void finishActivity() {
                // Set before `finish` so the override closes directly instead of asking for the
                // discount dialog.
                isBack = true;
                finish();
            }

            @Override
            public void getAgency(String agency) {
                setMAgency(agency);
            }

            @Override
            public void clickItem(FufeiCommonPlanBean.PlanData planData) {
                currentPriceBean = planData;
                setSelectPlanDate();
            }

            @Override
            public void defaultItem(FufeiCommonPlanBean.PlanData planData) {
                currentPriceBean = planData;
                setSelectPlanDate();
            }


            @Override
            public void clickPayButton(FufeiCommonPlanBean.PlanData planData) {
                // The plan passed in replaces the current selection even when it is null; a null
                // plan then stops here.
                currentPriceBean = planData;
                if (currentPriceBean == null) {
                    return;
                }
                if (UsersSeversManage.getInstance().isLogin()) {
                    pay(currentPriceBean);
                } else {
                    UsersSeversManage.getInstance().jumpLoginDialogPage(UserVipActivity.this);
                }
            }

            @Override
            public void countdownEnd() {
            }
        });
        // Pays for whatever plan is currently selected, with the same login check as the pay
        // view's button.
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                StatisticsUtils.getInstance(UserVipActivity.this).onClickStatistics("20011","1");


                if (currentPriceBean == null) {
                    return;
                }
                if (UsersSeversManage.getInstance().isLogin()) {
                    pay(currentPriceBean);
                } else {
                    UsersSeversManage.getInstance().jumpLoginDialogPage(UserVipActivity.this);
                }
            }
        });
    }

    /**
     * Amounts are in hundredths. The new branch prefers the trial price over the first-month
     * price: trial 0 and first month 990 shows "9.9". If `payMethods` is true but neither price is
     * positive, the old branch runs.
     */
    private void setSelectPlanDate() {
        if (currentPriceBean != null) {
            if (payMethods && (currentPriceBean.getTrial_price() > 0 || currentPriceBean.getFirst_month_price() > 0)) { // 新版
                String yuan;
                double price;
                if (currentPriceBean.getTrial_price() > 0) {
                    price = (double)currentPriceBean.getTrial_price() / 100;
                } else {
                    price = (double)currentPriceBean.getFirst_month_price() / 100;
                }

                yuan = String.valueOf(price);
                tvSelectedPrice.setText(yuan);
                tvSelectedType.setVisibility(View.INVISIBLE);
                line.setVisibility(View.INVISIBLE);
                tvSelectedOriginalCost.setVisibility(View.INVISIBLE);
            } else { // 旧版
                // Integer division truncates: a price of 1990 shows "19" and an original price of
                // 3990 shows "原价39元".
                int original_price = currentPriceBean.getOriginal_price() / 100;
                int price = currentPriceBean.getPrice() / 100;
                tvSelectedPrice.setText(price + "");
                tvSelectedType.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tvSelectedOriginalCost.setVisibility(View.VISIBLE);
                tvSelectedType.setText("已选" + currentPriceBean.getName());
                tvSelectedOriginalCost.setText("原价" + original_price + "元");
                // `setFlags` replaces all paint flags with strike-through alone, which clears
                // anti-aliasing, so the next line turns it back on.
                tvSelectedOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvSelectedOriginalCost.getPaint().setAntiAlias(true);
            }
        }
    }

    /**
     * A null cache leaves the plan list and the selection untouched and sends no request. An empty
     * cache makes a request through a view model scoped to this activity, and each LiveData
     * emission replaces `priceList` and refills the pay view.
     */
    private void getPriceDate() {
        priceList = FufeiCommonDataUtil.getPlanList(this);
        if (priceList != null) {
            if (priceList.size() == 0) {
                FufeiCommonHttpRequest request = ViewModelProviders.of(this).get(FufeiCommonHttpRequest.class);
                request.getPlanListData().observe(this, new Observer<List<FufeiCommonPlanBean.PlanData>>() {
                    @Override
                    public void onChanged(@Nullable List<FufeiCommonPlanBean.PlanData> list) {
                        priceList = list;
                        payView.setPlanList(UserVipActivity.this, list);
                    }
                });
                // The observer is attached first, then the request is sent.
                request.getPlanList(UserVipActivity.this);
            } else {
                payView.setPlanList(this, priceList);
            }
            // Runs synchronously. With an empty cache, `priceList` is still the empty list here,
            // so nothing is selected at this point.
            setDefaultPlanDate();
        }
    }

    /**
     * Null entries are skipped. Every entry with `is_default` 1 overwrites the selection, so the
     * last one wins.
     */
    private void setDefaultPlanDate() {
        for (FufeiCommonPlanBean.PlanData data: priceList) {
            if (data != null && data.is_default() == 1) {
                currentPriceBean = data;
                setSelectPlanDate();
            }
        }
    }


    @Override
    protected void paySuccess() {
        //付费成功
        isBack = true; // 设置已点返回按钮  不重弹
        finish();
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo() {
        // Only logged-in users get their avatar, their name with "（ID:uuid）" and the tip text;
        // otherwise the layout's own contents stay.
        if (UsersSeversManage.getInstance().isLogin()) {
            String headimg = FufeiCommonDataUtil.getUserAvatar(this);
            String mobile = FufeiCommonDataUtil.getUserName(this);
            String uuid = FufeiCommonDataUtil.getUserId(this);
            ILFactory.getLoader().loadAvatar(ivUserAvatar, headimg);
            tvUserId.setText(mobile + "（ID:" + uuid + "）");

            tvVipTextTips.setText(mContext.getResources().getString(R.string.str_not_vip_tips));
        }
    }

    /**
     * 初始化Vip适配器
     */
    private void initVipAdapter() {
        // The content and icon arrays are read in parallel by index. The count comes from the
        // content array, so the icon array needs at least as many entries.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        vipRecyclerview.setLayoutManager(layoutManager);
        TypedArray vipItemContentArray = mContext.getResources().obtainTypedArray(R.array.vip_item_content);
        TypedArray vipItemIconArray = mContext.getResources().obtainTypedArray(R.array.vip_item_icon);
        List<VipContentBean> vipContentBeans = new ArrayList<>(); // vip专属内容
        for (int i = 0; i < vipItemContentArray.length(); i++) {
            vipContentBeans.add(new VipContentBean(vipItemIconArray.getDrawable(i), vipItemContentArray.getString(i)));
        }
        // Both arrays are recycled only after every drawable and string has been pulled into the
        // beans.
        vipItemContentArray.recycle();
        vipItemIconArray.recycle();
        CommonBaseRVAdapter mAdapter = new CommonBaseRVAdapter<VipContentBean> (R.layout.item_vip_content, vipContentBeans){

            @Override
            protected void convertData(BaseViewHolder helper, VipContentBean item) {
                // Null items leave the row unchanged.
                if (item != null) {
                    helper.setImageDrawable(R.id.iv_icon, item.getDrawableId());
                    helper.setText(R.id.tv_content, item.getContent());
                }
            }
        };
        vipRecyclerview.setAdapter(mAdapter);
    }

    /**
     * The pay view releases its own resources before unbinding sets every bound view to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a page destroyed before `init` bound its views.
        if (payView != null) {
            payView.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void finish() {
        // A VIP, `isBack` or `isSave` closes the page. Otherwise the pay view decides whether to
        // show its discount dialog; if it does, the page stays open. If not, `isBack` is set and
        // `finish` re-enters once, now taking the first branch.
        if (UsersSeversManage.getInstance().isVip() || isBack || isSave) {
            super.finish();
        } else {
            boolean discountsDialog = payView.checkShowDiscountsDialog();
            if (!discountsDialog) {
                isBack = true;
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls the override below, which resets the font scale before the superclass handles the
        // change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {// 防止字体改变后布局变形
        Resources res = super.getResources();
        //非默认值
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
