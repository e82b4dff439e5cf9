/*
 * Looks up the nine view fields of PhotoRepairDetailActivity by id and stores them, and unbind
 * clears the same nine. The fields cover two frame containers, each with an image and a background
 * image, plus a SketchImageView, a toolbar and a share view.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.common.view.CustomTextView;
import com.braredor.common.view.MyToolbar;
import com.braredor.scan.scanningking.R;
import me.panpf.sketch.SketchImageView;

public class PhotoRepairDetailActivity_ViewBinding implements Unbinder {
  private PhotoRepairDetailActivity target;

  @UiThread
  public PhotoRepairDetailActivity_ViewBinding(PhotoRepairDetailActivity target) {
    // The decor view root covers the entire window, so bind only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoRepairDetailActivity_ViewBinding(PhotoRepairDetailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    // The original and deal groups use separate ids for container, image and background, and all
    // six must be present.
    target.flOriginalContainer = Utils.findRequiredViewAsType(source, R.id.fl_original_container, "field 'flOriginalContainer'", FrameLayout.class);
    target.ivOriginalImage = Utils.findRequiredViewAsType(source, R.id.iv_original_image, "field 'ivOriginalImage'", ImageView.class);
    target.ivOriginalImageBg = Utils.findRequiredViewAsType(source, R.id.iv_original_image_bg, "field 'ivOriginalImageBg'", ImageView.class);
    target.flDealContainer = Utils.findRequiredViewAsType(source, R.id.fl_deal_container, "field 'flDealContainer'", FrameLayout.class);
    target.ivDealImage = Utils.findRequiredViewAsType(source, R.id.iv_deal_image, "field 'ivDealImage'", ImageView.class);
    target.ivDealImageBg = Utils.findRequiredViewAsType(source, R.id.iv_deal_image_bg, "field 'ivDealImageBg'", ImageView.class);
    // ivImage resolves R.id.iv_image as a SketchImageView, separate from the two plain ImageViews
    // above.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SketchImageView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoRepairDetailActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all nine fields drops the activity's references to its views.
    target.toolbar = null;
    target.flOriginalContainer = null;
    target.ivOriginalImage = null;
    target.ivOriginalImageBg = null;
    target.flDealContainer = null;
    target.ivDealImage = null;
    target.ivDealImageBg = null;
    target.ivImage = null;
    target.tvShare = null;
  }
}
