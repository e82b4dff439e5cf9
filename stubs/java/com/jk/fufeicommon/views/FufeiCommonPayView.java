// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): the plan picker and pay
// button placed in the VIP layouts. Its children are built in code: a countdown line, one row per
// plan, the agreement link and the pay button.
package com.jk.fufeicommon.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jk.fufeicommon.bean.FufeiCommonPlanBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FufeiCommonPayView extends LinearLayout {

    public interface PayViewCallback {
        void finishActivity();

        void getAgency(String agency);

        void clickItem(FufeiCommonPlanBean.PlanData planData);

        void defaultItem(FufeiCommonPlanBean.PlanData planData);

        void clickPayButton(FufeiCommonPlanBean.PlanData planData);

        void countdownEnd();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView tvCountdown;
    private final LinearLayout planContainer;
    private final TextView tvAgreement;
    private final TextView tvPay;
    private final List<FufeiCommonPlanBean.PlanData> plans = new ArrayList<>();
    private final List<TextView> planRows = new ArrayList<>();
    private FufeiCommonPlanBean.PlanData selected;
    private PayViewCallback callback;
    private Context hostContext;
    private int secondsLeft;
    private boolean discountShown;
    private AlertDialog discountDialog;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            showCountdown();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            } else if (callback != null) {
                callback.countdownEnd();
            }
        }
    };

    public FufeiCommonPayView(Context context) {
        this(context, null);
    }

    public FufeiCommonPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FufeiCommonPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        tvCountdown = text(13, Color.parseColor("#FF5A36"));
        tvCountdown.setVisibility(GONE);
        addView(tvCountdown);
        planContainer = new LinearLayout(context);
        planContainer.setOrientation(VERTICAL);
        addView(planContainer);
        tvAgreement = text(12, Color.parseColor("#3A7BFF"));
        tvAgreement.setText("开通即同意《会员服务协议》");
        tvAgreement.setPadding(0, dp(8), 0, dp(8));
        tvAgreement.setOnClickListener(v -> {
            if (callback != null) callback.getAgency(agreementHtml());
        });
        addView(tvAgreement);
        tvPay = text(16, Color.WHITE);
        tvPay.setGravity(Gravity.CENTER);
        tvPay.setPadding(0, dp(12), 0, dp(12));
        tvPay.setBackground(round(Color.parseColor("#FF7A30"), Color.TRANSPARENT));
        tvPay.setText("立即开通");
        tvPay.setOnClickListener(v -> {
            if (callback != null) callback.clickPayButton(selected);
        });
        addView(tvPay);
    }

    public void setPayViewCallback(PayViewCallback callback) {
        this.callback = callback;
        // A plan chosen before the callback was set is still reported as the default.
        if (callback != null && selected != null) callback.defaultItem(selected);
    }

    /** Shows the plans; the one marked is_default (else the first) starts selected. */
    public void setPlanList(Context context, List<FufeiCommonPlanBean.PlanData> list) {
        hostContext = context;
        plans.clear();
        planRows.clear();
        planContainer.removeAllViews();
        handler.removeCallbacks(tick);
        selected = null;
        if (list != null) {
            for (FufeiCommonPlanBean.PlanData p : list) if (p != null) plans.add(p);
        }
        secondsLeft = 0;
        for (final FufeiCommonPlanBean.PlanData plan : plans) {
            TextView row = text(15, Color.parseColor("#333333"));
            row.setPadding(dp(12), dp(12), dp(12), dp(12));
            row.setText(planLabel(plan));
            row.setOnClickListener(v -> {
                select(plan);
                if (callback != null) callback.clickItem(plan);
            });
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = dp(8);
            planContainer.addView(row, lp);
            planRows.add(row);
            secondsLeft = Math.max(secondsLeft, plan.getCountdown());
        }
        FufeiCommonPlanBean.PlanData first = null;
        for (FufeiCommonPlanBean.PlanData p : plans) {
            if (p.is_default() == 1) first = p;
        }
        if (first == null && !plans.isEmpty()) first = plans.get(0);
        if (first != null) {
            select(first);
            if (callback != null) callback.defaultItem(first);
        }
        showCountdown();
        if (secondsLeft > 0) handler.postDelayed(tick, 1000);
    }

    private void select(FufeiCommonPlanBean.PlanData plan) {
        selected = plan;
        for (int i = 0; i < planRows.size(); i++) {
            boolean on = plans.get(i) == plan;
            planRows.get(i).setSelected(on);
            planRows.get(i).setBackground(round(on ? Color.parseColor("#FFF3E8") : Color.WHITE,
                    on ? Color.parseColor("#FF7A30") : Color.parseColor("#DDDDDD")));
        }
    }

    /**
     * Offers the cheapest discounted plan once when the user leaves. Returns true when the dialog
     * is shown (the caller then stays); false when there is nothing to offer or it was shown.
     */
    public boolean checkShowDiscountsDialog() {
        if (discountShown || callback == null) return false;
        FufeiCommonPlanBean.PlanData offer = null;
        for (FufeiCommonPlanBean.PlanData p : plans) {
            if (p.getOriginal_price() > p.getPrice() && (offer == null || p.getPrice() < offer.getPrice())) offer = p;
        }
        Context ctx = hostContext != null ? hostContext : getContext();
        if (offer == null || !(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) return false;
        discountShown = true;
        final FufeiCommonPlanBean.PlanData plan = offer;
        select(plan);
        discountDialog = new AlertDialog.Builder(ctx)
                .setTitle("确定放弃优惠吗？")
                .setMessage(plan.getName() + " 仅需 ¥" + FufeiCommonPlanBean.PlanData.yuan(plan.getPrice())
                        + "，原价 ¥" + FufeiCommonPlanBean.PlanData.yuan(plan.getOriginal_price()))
                .setCancelable(false)
                .setPositiveButton("继续开通", (d, w) -> callback.clickPayButton(plan))
                .setNegativeButton("残忍离开", (d, w) -> callback.finishActivity())
                .show();
        return true;
    }

    /** Stops the countdown and closes the dialog; the view is not used afterwards. */
    public void release() {
        handler.removeCallbacks(tick);
        if (discountDialog != null && discountDialog.isShowing()) discountDialog.dismiss();
        discountDialog = null;
        callback = null;
        hostContext = null;
    }

    private void showCountdown() {
        if (secondsLeft <= 0) {
            tvCountdown.setVisibility(GONE);
            return;
        }
        tvCountdown.setVisibility(VISIBLE);
        tvCountdown.setText(String.format(Locale.CHINA, "限时优惠 %02d:%02d:%02d",
                secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60));
    }

    private CharSequence planLabel(FufeiCommonPlanBean.PlanData plan) {
        StringBuilder sb = new StringBuilder(plan.getName()).append("  ¥")
                .append(FufeiCommonPlanBean.PlanData.yuan(plan.getPrice()));
        if (plan.getOriginal_price() > plan.getPrice()) {
            sb.append("  原价¥").append(FufeiCommonPlanBean.PlanData.yuan(plan.getOriginal_price()));
        }
        if (plan.getTrial_price() > 0) {
            sb.append("  试用¥").append(FufeiCommonPlanBean.PlanData.yuan(plan.getTrial_price()));
        } else if (plan.getFirst_month_price() > 0) {
            sb.append("  首月¥").append(FufeiCommonPlanBean.PlanData.yuan(plan.getFirst_month_price()));
        }
        return sb;
    }

    private String agreementHtml() {
        StringBuilder sb = new StringBuilder("<html><body><h3>会员服务协议</h3>");
        if (selected != null) {
            sb.append("<p>所选套餐：").append(selected.getName()).append("，价格 ¥")
                    .append(FufeiCommonPlanBean.PlanData.yuan(selected.getPrice())).append("。</p>");
        }
        sb.append("<p>会员权益在支付成功后生效，到期后需续费方可继续使用会员功能。</p></body></html>");
        return sb.toString();
    }

    private TextView text(int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private GradientDrawable round(int fill, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setCornerRadius(dp(8));
        if (stroke != Color.TRANSPARENT) d.setStroke(dp(1), stroke);
        return d;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
