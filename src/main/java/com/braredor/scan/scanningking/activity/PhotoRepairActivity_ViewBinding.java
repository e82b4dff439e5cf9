/*
 * Binds the toolbar, a SketchImageView and the text and layout views of PhotoRepairActivity to its
 * fields by id, and unbind nulls them. Create the binding once the content view is set; unbind
 * then releases the fields and may be called only once.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.common.view.MyToolbar;
import com.braredor.scan.scanningking.R;
import me.panpf.sketch.SketchImageView;

public class PhotoRepairActivity_ViewBinding implements Unbinder {
  private PhotoRepairActivity target;

  @UiThread
  public PhotoRepairActivity_ViewBinding(PhotoRepairActivity target) {
    // Searches the window's decor view, so the content view must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoRepairActivity_ViewBinding(PhotoRepairActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    // ivImage must be a SketchImageView from the sketch library at R.id.iv_img, or the type check
    // throws.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImage'", SketchImageView.class);
    target.tvPhotoClear = Utils.findRequiredViewAsType(source, R.id.tv_photo_clear, "field 'tvPhotoClear'", TextView.class);
    target.tvPhotoClearLayout = Utils.findRequiredViewAsType(source, R.id.tv_photo_clear_layout, "field 'tvPhotoClearLayout'", LinearLayout.class);
    target.tvPhotoColor = Utils.findRequiredViewAsType(source, R.id.tv_photo_color, "field 'tvPhotoColor'", TextView.class);
    target.tvPhotoColorLayout = Utils.findRequiredViewAsType(source, R.id.tv_photo_color_layout, "field 'tvPhotoColorLayout'", LinearLayout.class);
    // ctImageSure only needs to be a TextView.
    target.ctImageSure = Utils.findRequiredViewAsType(source, R.id.ct_image_sure, "field 'ctImageSure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoRepairActivity target = this.target;
    // A repeated unbind throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each of the seven fields that the constructor set.
    target.toolbar = null;
    target.ivImage = null;
    target.tvPhotoClear = null;
    target.tvPhotoClearLayout = null;
    target.tvPhotoColor = null;
    target.tvPhotoColorLayout = null;
    target.ctImageSure = null;
  }
}
