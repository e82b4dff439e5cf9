/*
 * Connects five view fields of RenewalVipActivity to views found by id under a source view, and
 * clears them again in unbind. The one-argument constructor uses the window's decor view as the
 * source, so it has to run after the activity's content view is set. Each lookup requires the view
 * to exist with the given type. unbind may be called only once.
 */
package com.braredor.scan.scanningking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jk.fufeicommon.views.FufeiCommonPayView;

public class RenewalVipActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null here means the bindings were already released.
   */
  private RenewalVipActivity target;

  @UiThread
  public RenewalVipActivity_ViewBinding(RenewalVipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RenewalVipActivity_ViewBinding(RenewalVipActivity target, View source) {
    this.target = target;

    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tvUserName'", TextView.class);
    target.tvVipExpireDay = Utils.findRequiredViewAsType(source, R.id.tv_vip_day, "field 'tvVipExpireDay'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.payView = Utils.findRequiredViewAsType(source, R.id.payView, "field 'payView'", FufeiCommonPayView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenewalVipActivity target = this.target;
    // A second unbind fails immediately instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserName = null;
    target.tvVipExpireDay = null;
    target.imgAvatar = null;
    target.payView = null;
    target.imgClose = null;
  }
}
