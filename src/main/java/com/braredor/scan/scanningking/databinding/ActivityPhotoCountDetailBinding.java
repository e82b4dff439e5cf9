/*
 * Wraps the activity_photo_count_detail layout in an object whose final fields point to its views.
 * The inflate overloads create the layout and pass its root to bind, which looks up each child by
 * id and fails on the first one not found. Unlike the other views, rlRootLayout is not looked up:
 * it is the root view itself, so that field and getRoot() return the same object.
 */
package com.braredor.scan.scanningking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braredor.common.view.CoverImageView;
import com.braredor.common.view.CustomTextView;
import com.braredor.scan.scanningking.R;

public final class ActivityPhotoCountDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final CoverImageView coverImage;

  @NonNull
  public final CustomTextView ctSave;

  @NonNull
  public final TextView ivCountReset;

  /**
   * Same object as rootView; bind fills it by casting the root, not by a child lookup.
   */
  @NonNull
  public final RelativeLayout rlRootLayout;

  @NonNull
  public final RelativeLayout rlTopLayout;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvCountNum;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTitle;

  private ActivityPhotoCountDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout bottomLayout, @NonNull CoverImageView coverImage,
      @NonNull CustomTextView ctSave, @NonNull TextView ivCountReset,
      @NonNull RelativeLayout rlRootLayout, @NonNull RelativeLayout rlTopLayout,
      @NonNull TextView tvCamera, @NonNull TextView tvCountNum, @NonNull TextView tvDetail,
      @NonNull TextView tvShare, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.back = back;
    this.bottomLayout = bottomLayout;
    this.coverImage = coverImage;
    this.ctSave = ctSave;
    this.ivCountReset = ivCountReset;
    this.rlRootLayout = rlRootLayout;
    this.rlTopLayout = rlTopLayout;
    this.tvCamera = tvCamera;
    this.tvCountNum = tvCountNum;
    this.tvDetail = tvDetail;
    this.tvShare = tvShare;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoCountDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoCountDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params resolve; attaching is done by the next lines so
    // that bind still gets the layout root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_photo_count_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoCountDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each failed lookup breaks out of this block with id left set, so only the first missing view
    // in this order is named. For example, a layout lacking both back and tv_title reports back.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.coverImage;
      CoverImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.ct_save;
      CustomTextView ctSave = ViewBindings.findChildViewById(rootView, id);
      if (ctSave == null) {
        break missingId;
      }

      id = R.id.iv_count_reset;
      TextView ivCountReset = ViewBindings.findChildViewById(rootView, id);
      if (ivCountReset == null) {
        break missingId;
      }

      // The root is this view, and findChildViewById searches only below the root, so it is taken
      // by cast instead. No id is set here because it cannot be missing.
      RelativeLayout rlRootLayout = (RelativeLayout) rootView;

      id = R.id.rl_top_layout;
      RelativeLayout rlTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlTopLayout == null) {
        break missingId;
      }

      id = R.id.tv_camera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tv_count_num;
      TextView tvCountNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCountNum == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is passed both as rootView and, through the earlier cast, as rlRootLayout, so
      // both arguments are the same instance. A root that is not a RelativeLayout throws
      // ClassCastException.
      return new ActivityPhotoCountDetailBinding((RelativeLayout) rootView, back, bottomLayout,
          coverImage, ctSave, ivCountReset, rlRootLayout, rlTopLayout, tvCamera, tvCountNum,
          tvDetail, tvShare, tvTitle);
    }
    // Turns the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
