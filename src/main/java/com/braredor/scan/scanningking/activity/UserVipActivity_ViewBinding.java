/*
 * Links each `@BindView` field of `UserVipActivity` to its view in the layout and clears them
 * again. `ButterKnife.bind(this)` in `UserVipActivity.init` creates it, and the activity keeps it
 * as the `Unbinder` that `onDestroy` calls after releasing the pay view.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jk.fufeicommon.views.FufeiCommonPayView;
import com.braredor.scan.scanningking.R;

public class UserVipActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by `unbind`, which also makes a second `unbind` detectable.
   */
  private UserVipActivity target;

  @UiThread
  public UserVipActivity_ViewBinding(UserVipActivity target) {
    // Searches the window's decor view, so the activity's layout must already be inflated when
    // this runs, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserVipActivity_ViewBinding(UserVipActivity target, View source) {
    this.target = target;

    // Each required lookup throws `IllegalStateException` when the id is missing or the view has
    // another type, naming the quoted field in the message.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvUserService = Utils.findRequiredViewAsType(source, R.id.tv_user_service, "field 'tvUserService'", TextView.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.tvVipTextTips = Utils.findRequiredViewAsType(source, R.id.tv_vip_text_tips, "field 'tvVipTextTips'", TextView.class);
    target.vipRecyclerview = Utils.findRequiredViewAsType(source, R.id.vip_recyclerview, "field 'vipRecyclerview'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.bottomPayContainer = Utils.findRequiredViewAsType(source, R.id.bottom_pay_container, "field 'bottomPayContainer'", RelativeLayout.class);
    target.ivBackToTop = Utils.findRequiredViewAsType(source, R.id.iv_back_to_top, "field 'ivBackToTop'", ImageView.class);
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
    target.tvSelectedPrice = Utils.findRequiredViewAsType(source, R.id.tv_selected_price, "field 'tvSelectedPrice'", TextView.class);
    target.tvSelectedType = Utils.findRequiredViewAsType(source, R.id.tv_selected_type, "field 'tvSelectedType'", TextView.class);
    // Bound as a plain `View`, so no type check is made.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvSelectedOriginalCost = Utils.findRequiredViewAsType(source, R.id.tv_selected_original_cost, "field 'tvSelectedOriginalCost'", TextView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", AppCompatTextView.class);
    target.payView = Utils.findRequiredViewAsType(source, R.id.payView, "field 'payView'", FufeiCommonPayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserVipActivity target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field is null, which is why `onDestroy` releases `payView` before
    // unbinding.
    target.back = null;
    target.tvTitle = null;
    target.tvUserService = null;
    target.ivUserAvatar = null;
    target.tvUserId = null;
    target.tvVipTextTips = null;
    target.vipRecyclerview = null;
    target.nestedScrollView = null;
    target.bottomPayContainer = null;
    target.ivBackToTop = null;
    target.ivBottom = null;
    target.tvSelectedPrice = null;
    target.tvSelectedType = null;
    target.line = null;
    target.tvSelectedOriginalCost = null;
    target.tvPay = null;
    target.payView = null;
  }
}
