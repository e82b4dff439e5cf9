/*
 * Connects twenty-seven view fields of PhotoEditActivity to views found by id under one root, and
 * sets the same twenty-seven fields back to null in unbind. The lookups run in a fixed order and
 * stop at the first missing or mistyped view, throwing before later fields are assigned. The
 * activity can use the fields only between construction and unbind, and unbind runs once.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.scan.scanningking.R;

public class PhotoEditActivity_ViewBinding implements Unbinder {
  private PhotoEditActivity target;

  @UiThread
  public PhotoEditActivity_ViewBinding(PhotoEditActivity target) {
    // Passing the decor view makes the whole window the search root, so it has to contain the
    // activity's inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoEditActivity_ViewBinding(PhotoEditActivity target, View source) {
    // target is stored first so that unbind can later reach the same activity.
    this.target = target;

    // If a lookup throws, every later field stays unassigned, because the constructor exits before
    // reaching them.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager2.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    // For the type check to pass, the view at R.id.mRecyclerView must be a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTextOcrLayout = Utils.findRequiredViewAsType(source, R.id.rl_text_ocr_layout, "field 'rlTextOcrLayout'", RelativeLayout.class);
    target.rlSaveFileLayout = Utils.findRequiredViewAsType(source, R.id.rl_save_file_layout, "field 'rlSaveFileLayout'", RelativeLayout.class);
    // commonBottomLayout and llBottomLayout come from two different ids, common_bottom_layout and
    // ll_bottom_layout, so the layout must contain both.
    target.commonBottomLayout = Utils.findRequiredViewAsType(source, R.id.common_bottom_layout, "field 'commonBottomLayout'", LinearLayout.class);
    target.rlUserAllPageLayout = Utils.findRequiredViewAsType(source, R.id.rl_user_all_page_layout, "field 'rlUserAllPageLayout'", RelativeLayout.class);
    target.llOcrOrSaveLayout = Utils.findRequiredViewAsType(source, R.id.ll_ocr_or_save_layout, "field 'llOcrOrSaveLayout'", LinearLayout.class);
    target.llPageNumLayout = Utils.findRequiredViewAsType(source, R.id.ll_page_num_layout, "field 'llPageNumLayout'", LinearLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvTextOne = Utils.findRequiredViewAsType(source, R.id.tv_text_one, "field 'tvTextOne'", TextView.class);
    target.tvTextTwo = Utils.findRequiredViewAsType(source, R.id.tv_text_two, "field 'tvTextTwo'", TextView.class);
    // tvTextThree is bound further down, after ivSaveVip, rather than here in sequence; the order
    // only decides which lookup fails first.
    target.tvTextFour = Utils.findRequiredViewAsType(source, R.id.tv_text_four, "field 'tvTextFour'", TextView.class);
    target.tvTextFive = Utils.findRequiredViewAsType(source, R.id.tv_text_five, "field 'tvTextFive'", TextView.class);
    target.tvTextSix = Utils.findRequiredViewAsType(source, R.id.tv_text_six, "field 'tvTextSix'", TextView.class);
    target.tvFilterFinish = Utils.findRequiredViewAsType(source, R.id.tv_filter_finish, "field 'tvFilterFinish'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvCenterText = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'tvCenterText'", TextView.class);
    target.tvRightText = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'tvRightText'", TextView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    // The tip and VIP icons are required ImageViews like the rest, so a layout that leaves any of
    // them out fails binding.
    target.ivFilterTips = Utils.findRequiredViewAsType(source, R.id.iv_filter_tips, "field 'ivFilterTips'", ImageView.class);
    target.ivTextVip = Utils.findRequiredViewAsType(source, R.id.iv_text_vip, "field 'ivTextVip'", ImageView.class);
    target.ivSaveVip = Utils.findRequiredViewAsType(source, R.id.iv_save_vip, "field 'ivSaveVip'", ImageView.class);
    target.tvTextThree = Utils.findRequiredViewAsType(source, R.id.tv_text_three, "field 'tvTextThree'", TextView.class);
    // This is the last lookup, so reaching the end means all twenty-seven fields are set.
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'llBottomLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoEditActivity target = this.target;
    // After the first unbind, target is null, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared below, including the out-of-sequence
    // tvTextThree; any field added to the constructor needs a matching line here.
    target.mViewPager = null;
    target.checkBox = null;
    target.mRecyclerView = null;
    target.rlTextOcrLayout = null;
    target.rlSaveFileLayout = null;
    target.commonBottomLayout = null;
    target.rlUserAllPageLayout = null;
    target.llOcrOrSaveLayout = null;
    target.llPageNumLayout = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.tvNum = null;
    target.tvTextOne = null;
    target.tvTextTwo = null;
    target.tvTextFour = null;
    target.tvTextFive = null;
    target.tvTextSix = null;
    target.tvFilterFinish = null;
    target.ivBack = null;
    target.tvCenterText = null;
    target.tvRightText = null;
    target.tvFinish = null;
    target.ivFilterTips = null;
    target.ivTextVip = null;
    target.ivSaveVip = null;
    target.tvTextThree = null;
    target.llBottomLayout = null;
  }
}
