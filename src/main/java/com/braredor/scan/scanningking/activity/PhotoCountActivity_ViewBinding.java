/*
 * Binds eleven views of PhotoCountActivity, among them a smartcropper CropImageView and a
 * SwitchContentLayout, to its fields by id, and unbind nulls the same eleven fields. The field
 * lists in the constructor and in unbind have to stay matched, or a field keeps its view after
 * unbind.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.common.view.CustomTextView;
import com.braredor.common.view.SwitchContentLayout;
import com.braredor.scan.scanningking.R;
import me.pqpo.smartcropperlib.view.CropImageView;

public class PhotoCountActivity_ViewBinding implements Unbinder {
  private PhotoCountActivity target;

  @UiThread
  public PhotoCountActivity_ViewBinding(PhotoCountActivity target) {
    // Delegates with the decor view as root, so every id must exist somewhere in the window's
    // hierarchy once the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoCountActivity_ViewBinding(PhotoCountActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ivBack'", ImageView.class);
    // R.id.tv_title has to be a CheckBox or a subclass for this type check to pass.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", CheckBox.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.img_next, "field 'imgNext'", CustomTextView.class);
    // The layout must use the smartcropper CropImageView class at R.id.iv_crop_view, or this
    // lookup throws.
    target.ivCropView = Utils.findRequiredViewAsType(source, R.id.iv_crop_view, "field 'ivCropView'", CropImageView.class);
    target.tvAllCrop = Utils.findRequiredViewAsType(source, R.id.tv_all_crop, "field 'tvAllCrop'", AppCompatTextView.class);
    target.tvRotate = Utils.findRequiredViewAsType(source, R.id.tv_rotate, "field 'tvRotate'", AppCompatTextView.class);
    target.tvBrush = Utils.findRequiredViewAsType(source, R.id.tv_brush, "field 'tvBrush'", AppCompatTextView.class);
    target.llRootLayout = Utils.findRequiredViewAsType(source, R.id.ll_root_layout, "field 'llRootLayout'", LinearLayout.class);
    target.switchLayout = Utils.findRequiredViewAsType(source, R.id.switchLayout, "field 'switchLayout'", SwitchContentLayout.class);
    target.rlTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'rlTopLayout'", RelativeLayout.class);
    target.ivPhotoCountTips = Utils.findRequiredViewAsType(source, R.id.iv_photo_count_tips, "field 'ivPhotoCountTips'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoCountActivity target = this.target;
    // Unbinding twice throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases the activity's references to the views; the views themselves are not
    // changed.
    target.ivBack = null;
    target.tvTitle = null;
    target.imgNext = null;
    target.ivCropView = null;
    target.tvAllCrop = null;
    target.tvRotate = null;
    target.tvBrush = null;
    target.llRootLayout = null;
    target.switchLayout = null;
    target.rlTopLayout = null;
    target.ivPhotoCountTips = null;
  }
}
