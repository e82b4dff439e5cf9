/*
 * Binds PhotoCropFragment's progress bar and crop view from the inflated layout and clears both on
 * unbind; a second unbind throws because target is already null.
 */
package com.braredor.scan.scanningking.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.scan.scanningking.R;
import me.pqpo.smartcropperlib.view.CropImageView;

public class PhotoCropFragment_ViewBinding implements Unbinder {
  private PhotoCropFragment target;

  @UiThread
  public PhotoCropFragment_ViewBinding(PhotoCropFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The view under this id must be a CropImageView from the smartcropper library, or the typed
    // lookup fails.
    target.ivCropView = Utils.findRequiredViewAsType(source, R.id.iv_crop_view, "field 'ivCropView'", CropImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoCropFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding can never release the fragment's fields twice.
    this.target = null;

    target.progressBar = null;
    target.ivCropView = null;
  }
}
