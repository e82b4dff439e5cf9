// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): the base of the VIP
// purchase screens. Billing answers unpaid: pay() never completes a purchase, it reports that
// the payment did not go through. paySuccess() runs only on a PAY_SUCCESS event while the stored
// account is VIP (which only a test can arrange).
package com.jk.fufeicommon.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jk.fufeicommon.bean.FufeiCommonPlanBean;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class VipBaseActivity extends AppCompatActivity {

    private WebView webView;
    private AlertDialog payDialog;

    protected abstract int setContentViewId();

    protected abstract void init();

    /** Called once a purchase has made the account VIP. */
    protected abstract void paySuccess();

    /** 支付来源: which screen the payment starts from. */
    public int setPayTypeCode() {
        return 0;
    }

    /** Style of the dialog shown after a purchase. */
    public int setPaySuccessDialogType() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentViewId());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    /** The web view that shows the service agreement; hidden until an agreement is opened. */
    public void setWebview(WebView webView) {
        this.webView = webView;
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    /** Shows the agreement handed on by the pay view (a URL, or HTML text) in the web view. */
    public void setMAgency(String agency) {
        if (webView == null || TextUtils.isEmpty(agency)) return;
        if (agency.startsWith("http://") || agency.startsWith("https://") || agency.startsWith("file:")) {
            webView.loadUrl(agency);
        } else {
            webView.loadDataWithBaseURL(null, agency, "text/html", "utf-8", null);
        }
        webView.setVisibility(View.VISIBLE);
        webView.bringToFront();
    }

    /**
     * Starts paying for a plan. The stand-in has no payment channel, so the order is reported as
     * not paid and the account stays as it is.
     */
    public void pay(FufeiCommonPlanBean.PlanData plan) {
        if (plan == null || isFinishing()) return;
        FufeiCommonLogUtil.e("pay: " + plan + " payType=" + setPayTypeCode() + " -> not paid");
        if (payDialog != null && payDialog.isShowing()) return;
        payDialog = new AlertDialog.Builder(this)
                .setTitle("支付未完成")
                .setMessage(plan.getName() + " ¥" + FufeiCommonPlanBean.PlanData.yuan(plan.getPrice())
                        + "\n当前设备无法完成支付，订单已取消")
                .setPositiveButton("知道了", null)
                .show();
        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipBaseEvent(FufeiCommonEventMessage<Object> message) {
        if (message.getCode() == FufeiCommonEventMessage.EventCode.PAY_SUCCESS
                && FufeiCommonDataUtil.isVip(this) && !isFinishing()) {
            paySuccess();
        }
    }

    @Override
    public void onBackPressed() {
        // An open agreement closes first.
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
