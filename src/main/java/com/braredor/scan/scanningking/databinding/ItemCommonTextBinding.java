/*
 * Binds the item_common_text layout, a FrameLayout root with two ImageViews and a TextView, to
 * final fields. inflate builds the tree and calls bind, which throws on the first missing child.
 */
package com.braredor.scan.scanningking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braredor.scan.scanningking.R;

public final class ItemCommonTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView ivFree;

  @NonNull
  public final TextView title;

  private ItemCommonTextBinding(@NonNull FrameLayout rootView, @NonNull ImageView img,
      @NonNull ImageView ivFree, @NonNull TextView title) {
    this.rootView = rootView;
    this.img = img;
    this.ivFree = ivFree;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommonTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommonTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added by hand below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_common_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommonTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // There are only three lookups; if img is absent, the others are not tried and R.id.img is
    // reported.
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.iv_free;
      ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
      if (ivFree == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all three views are found; the root must be a FrameLayout or the cast
      // throws ClassCastException.
      return new ItemCommonTextBinding((FrameLayout) rootView, img, ivFree, title);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
