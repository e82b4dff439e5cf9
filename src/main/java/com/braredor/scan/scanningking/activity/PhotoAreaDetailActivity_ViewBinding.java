/*
 * Wires PhotoAreaDetailActivity's fields to views found by id under a root view, and unbind sets
 * those fields back to null. Binding happens in the constructor, so the fields hold views from
 * construction until the single allowed unbind call.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.common.view.MyToolbar;
import com.braredor.scan.scanningking.R;

public class PhotoAreaDetailActivity_ViewBinding implements Unbinder {
  private PhotoAreaDetailActivity target;

  @UiThread
  public PhotoAreaDetailActivity_ViewBinding(PhotoAreaDetailActivity target) {
    // Searches from the decor view, which holds the whole window, so setContentView has to run
    // before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoAreaDetailActivity_ViewBinding(PhotoAreaDetailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    // A view at R.id.img that is not an ImageView or a subclass makes this lookup throw.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.img, "field 'ivImage'", ImageView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'tvUnit'", TextView.class);
    target.tvAreaCopy = Utils.findRequiredViewAsType(source, R.id.tv_area_copy, "field 'tvAreaCopy'", TextView.class);
    target.tvAreaShare = Utils.findRequiredViewAsType(source, R.id.tv_area_share, "field 'tvAreaShare'", TextView.class);
    target.tvAreaOldImage = Utils.findRequiredViewAsType(source, R.id.tv_area_old_image, "field 'tvAreaOldImage'", TextView.class);
    target.tvAreaResultImage = Utils.findRequiredViewAsType(source, R.id.tv_area_result_image, "field 'tvAreaResultImage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAreaDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the null check above catches any repeated
    // unbind.
    this.target = null;

    target.toolbar = null;
    target.ivImage = null;
    target.tvUnit = null;
    target.tvAreaCopy = null;
    target.tvAreaShare = null;
    target.tvAreaOldImage = null;
    target.tvAreaResultImage = null;
  }
}
