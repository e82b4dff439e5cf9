/*
 * Binds the layout's views to CameraActivity's fields and clears them again, following the
 * ButterKnife Unbinder pattern. Each constructor looks up every required view by id under a root
 * view and casts it to the field's type. A missing or differently typed view therefore fails at
 * binding time rather than on first use. unbind drops the activity reference and nulls the same
 * fields, and it may run only once per binding.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.jk.camera.CameraView;
import com.braredor.common.view.CertificatesTypeFrameView;
import com.braredor.common.view.CustomTextView;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.view.CertificatesView;

/**
 * 拍摄界面的视图绑定
 */
public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the binding as already cleared.
   */
  private CameraActivity target;

  public CameraActivity_ViewBinding(CameraActivity target) {
    // When no root is given, the activity window's decor view is searched, which covers the whole
    // view tree the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup must succeed, and the assignment order has no effect because each one reads the
   * same source view.
   */
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the exception thrown when the id is absent or the
    // view has another type.
    target.tvLeftText = Utils.findRequiredViewAsType(source, R.id.tv_left_text, "field 'tvLeftText'", TextView.class);
    target.tvCropText = Utils.findRequiredViewAsType(source, R.id.tv_crop_text, "field 'tvCropText'", TextView.class);
    target.tvRightText = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'tvRightText'", TextView.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
    target.tvFileTypeText = Utils.findRequiredViewAsType(source, R.id.tv_file_type_text, "field 'tvFileTypeText'", TextView.class);
    target.llSingleOrMultipleLayout = Utils.findRequiredViewAsType(source, R.id.ll_single_or_multiple_layout, "field 'llSingleOrMultipleLayout'", LinearLayout.class);
    target.llFileTypeLayout = Utils.findRequiredViewAsType(source, R.id.ll_file_type_layout, "field 'llFileTypeLayout'", LinearLayout.class);
    target.tvSingleModel = Utils.findRequiredViewAsType(source, R.id.tv_single_model, "field 'tvSingleModel'", TextView.class);
    target.tvMultipleModel = Utils.findRequiredViewAsType(source, R.id.tv_multiple_model, "field 'tvMultipleModel'", TextView.class);
    target.tvPicture = Utils.findRequiredViewAsType(source, R.id.tv_picture, "field 'tvPicture'", TextView.class);
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", CustomTextView.class);
    target.lottieView = Utils.findRequiredViewAsType(source, R.id.lottieView, "field 'lottieView'", LottieAnimationView.class);
    target.ivMultipleAnimation = Utils.findRequiredViewAsType(source, R.id.iv_multiple_animation, "field 'ivMultipleAnimation'", ImageView.class);
    target.cameraTextTips = Utils.findRequiredViewAsType(source, R.id.camera_text_tips, "field 'cameraTextTips'", TextView.class);
    target.certificatesTypeLayout = Utils.findRequiredViewAsType(source, R.id.certificates_type_layout, "field 'certificatesTypeLayout'", CertificatesTypeFrameView.class);
    target.certificatesView = Utils.findRequiredViewAsType(source, R.id.certificatesView, "field 'certificatesView'", CertificatesView.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the references to these views even while the activity object
    // itself is still referenced.
    target.tvLeftText = null;
    target.tvCropText = null;
    target.tvRightText = null;
    target.cameraView = null;
    target.tvFileTypeText = null;
    target.llSingleOrMultipleLayout = null;
    target.llFileTypeLayout = null;
    target.tvSingleModel = null;
    target.tvMultipleModel = null;
    target.tvPicture = null;
    target.ivCamera = null;
    target.tvFinish = null;
    target.lottieView = null;
    target.ivMultipleAnimation = null;
    target.cameraTextTips = null;
    target.certificatesTypeLayout = null;
    target.certificatesView = null;
  }
}
