/*
 * Assigns GuidePayActivity's six @BindView fields from a view tree and clears them on unbind. The
 * ButterKnife.bind(this) call in GuidePayActivity.init is what constructs this class.
 */
package com.braredor.scan.scanningking;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jk.fufeicommon.views.FufeiCommonPayView;

public class GuidePayActivity_ViewBinding implements Unbinder {
  private GuidePayActivity target;

  public GuidePayActivity_ViewBinding(GuidePayActivity target) {
    // The lookup is rooted at the decor view, so the activity's content must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  public GuidePayActivity_ViewBinding(GuidePayActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has a different
    // type, so a layout change shows up at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", FrameLayout.class);
    target.vipRecyclerView = Utils.findRequiredViewAsType(source, R.id.vip_recyclerView, "field 'vipRecyclerView'", RecyclerView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
    target.payView = Utils.findRequiredViewAsType(source, R.id.payView, "field 'payView'", FufeiCommonPayView.class);
  }

  @Override
  public void unbind() {
    GuidePayActivity target = this.target;
    // A repeated unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views. GuidePayActivity calls
    // unbind from onDestroy.
    target.tvTitle = null;
    target.bottomLayout = null;
    target.vipRecyclerView = null;
    target.imgClose = null;
    target.ivBottom = null;
    target.payView = null;
  }
}
