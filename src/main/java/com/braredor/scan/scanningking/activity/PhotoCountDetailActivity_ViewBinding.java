/*
 * Connects the activity's view fields to the views in its layout and later releases them. Each
 * field is looked up by its resource ID with a type check, and the string names the field for the
 * error raised when the view is missing or of another type. unbind nulls every field and refuses a
 * second call.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.common.view.CoverImageView;
import com.braredor.common.view.CustomTextView;
import com.braredor.scan.scanningking.R;

public class PhotoCountDetailActivity_ViewBinding implements Unbinder {
  private PhotoCountDetailActivity target;

  public PhotoCountDetailActivity_ViewBinding(PhotoCountDetailActivity target) {
    // The window's decor view is used as the search root, so the layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoCountDetailActivity_ViewBinding(PhotoCountDetailActivity target, View source) {
    this.target = target;

    // The requested class is checked against the found view, so a layout change to another widget
    // type fails here rather than at first use.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivReset = Utils.findRequiredViewAsType(source, R.id.iv_count_reset, "field 'ivReset'", TextView.class);
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.coverImage, "field 'coverImage'", CoverImageView.class);
    target.rlTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'rlTopLayout'", RelativeLayout.class);
    target.rlRootLayout = Utils.findRequiredViewAsType(source, R.id.rl_root_layout, "field 'rlRootLayout'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.tvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'tvCamera'", TextView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.ctSave = Utils.findRequiredViewAsType(source, R.id.ct_save, "field 'ctSave'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    PhotoCountDetailActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeated call is detected even if something
    // below fails.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivReset = null;
    target.coverImage = null;
    target.rlTopLayout = null;
    target.rlRootLayout = null;
    target.bottomLayout = null;
    target.tvCamera = null;
    target.tvShare = null;
    target.tvDetail = null;
    target.ctSave = null;
  }
}
