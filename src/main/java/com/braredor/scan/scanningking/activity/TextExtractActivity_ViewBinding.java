/*
 * Connects TextExtractActivity's views to its fields by looking each one up by id, and unbind
 * clears those fields again.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.scan.scanningking.R;

public class TextExtractActivity_ViewBinding implements Unbinder {
  private TextExtractActivity target;

  public TextExtractActivity_ViewBinding(TextExtractActivity target) {
    // Looks up the views under the activity window's decor view, so binding has to happen after
    // the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public TextExtractActivity_ViewBinding(TextExtractActivity target, View source) {
    this.target = target;

    // Throws if a view with this id is missing or has a different type, which names the field in
    // the error message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvCenterText = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'tvCenterText'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager2.class);
    target.tvTextOne = Utils.findRequiredViewAsType(source, R.id.tv_text_one, "field 'tvTextOne'", TextView.class);
    target.tvTextTwo = Utils.findRequiredViewAsType(source, R.id.tv_text_two, "field 'tvTextTwo'", TextView.class);
    target.tvTextThree = Utils.findRequiredViewAsType(source, R.id.tv_text_three, "field 'tvTextThree'", TextView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
  }

  @Override
  public void unbind() {
    TextExtractActivity target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCenterText = null;
    target.mViewPager = null;
    target.tvTextOne = null;
    target.tvTextTwo = null;
    target.tvTextThree = null;
    target.tvFinish = null;
  }
}
