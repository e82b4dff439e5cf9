/*
 * Fills twelve view fields of PhotoCropActivity from id lookups under a root view and clears the
 * same twelve fields in unbind. One binding serves one activity instance: the constructor stores
 * it in target, and unbind can run once.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.common.view.CustomTextView;
import com.braredor.common.view.MyToolbar;
import com.braredor.scan.scanningking.R;

public class PhotoCropActivity_ViewBinding implements Unbinder {
  private PhotoCropActivity target;

  @UiThread
  public PhotoCropActivity_ViewBinding(PhotoCropActivity target) {
    // With the decor view as root, the lookups cover the whole window, so call this after the
    // layout is inflated into it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoCropActivity_ViewBinding(PhotoCropActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.llToolbarLayout = Utils.findRequiredViewAsType(source, R.id.ll_toolbar_layout, "field 'llToolbarLayout'", LinearLayout.class);
    // mViewPager must be a ViewPager2; any other view type at R.id.mViewPager makes the type check
    // throw.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager2.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.llPageNumLayout = Utils.findRequiredViewAsType(source, R.id.ll_page_num_layout, "field 'llPageNumLayout'", LinearLayout.class);
    target.tvTextOne = Utils.findRequiredViewAsType(source, R.id.tv_text_one, "field 'tvTextOne'", TextView.class);
    target.tvTextTwo = Utils.findRequiredViewAsType(source, R.id.tv_text_two, "field 'tvTextTwo'", TextView.class);
    target.tvTextThree = Utils.findRequiredViewAsType(source, R.id.tv_text_three, "field 'tvTextThree'", TextView.class);
    target.tvTextFour = Utils.findRequiredViewAsType(source, R.id.tv_text_four, "field 'tvTextFour'", TextView.class);
    // R.id.tv_finish needs to be a CustomTextView, not just any TextView.
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoCropActivity target = this.target;
    // Without this check, a second call would fail with a NullPointerException on target; the
    // explicit exception states the cause instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field stops the activity from holding views after unbinding.
    target.toolbar = null;
    target.llToolbarLayout = null;
    target.mViewPager = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.tvNum = null;
    target.llPageNumLayout = null;
    target.tvTextOne = null;
    target.tvTextTwo = null;
    target.tvTextThree = null;
    target.tvTextFour = null;
    target.tvFinish = null;
  }
}
