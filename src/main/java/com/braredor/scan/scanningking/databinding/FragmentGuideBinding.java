/*
 * Binds the fragment_guide layout, whose root is a LinearLayout, to an object holding five of its
 * child views. inflate creates the tree and defers to bind, which resolves the children in a fixed
 * order and throws NullPointerException naming the first one that is missing.
 */
package com.braredor.scan.scanningking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braredor.common.view.CustomTextView;
import com.braredor.scan.scanningking.R;

public final class FragmentGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView ctJump;

  @NonNull
  public final ImageView ivGuideIcon;

  @NonNull
  public final AppCompatTextView tvGuideDesc;

  @NonNull
  public final AppCompatTextView tvGuideTips;

  @NonNull
  public final AppCompatTextView tvGuideTitle;

  private FragmentGuideBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView ctJump,
      @NonNull ImageView ivGuideIcon, @NonNull AppCompatTextView tvGuideDesc,
      @NonNull AppCompatTextView tvGuideTips, @NonNull AppCompatTextView tvGuideTitle) {
    this.rootView = rootView;
    this.ctJump = ctJump;
    this.ivGuideIcon = ivGuideIcon;
    this.tvGuideDesc = tvGuideDesc;
    this.tvGuideTips = tvGuideTips;
    this.tvGuideTitle = tvGuideTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only resolves layout params here; attaching happens below, and a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuideBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // For a root missing both tv_guide_tips and tv_guide_title, id stops at R.id.tv_guide_tips and
    // only that name is reported.
    missingId: {
      id = R.id.ct_jump;
      CustomTextView ctJump = ViewBindings.findChildViewById(rootView, id);
      if (ctJump == null) {
        break missingId;
      }

      id = R.id.iv_guide_icon;
      ImageView ivGuideIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideIcon == null) {
        break missingId;
      }

      id = R.id.tv_guide_desc;
      AppCompatTextView tvGuideDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideDesc == null) {
        break missingId;
      }

      id = R.id.tv_guide_tips;
      AppCompatTextView tvGuideTips = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideTips == null) {
        break missingId;
      }

      id = R.id.tv_guide_title;
      AppCompatTextView tvGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast fails with ClassCastException unless
      // the root is a LinearLayout.
      return new FragmentGuideBinding((LinearLayout) rootView, ctJump, ivGuideIcon, tvGuideDesc,
          tvGuideTips, tvGuideTitle);
    }
    // The message carries the resource name of the failed id, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
