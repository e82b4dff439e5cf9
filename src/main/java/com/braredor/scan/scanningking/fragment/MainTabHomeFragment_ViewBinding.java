/*
 * Wires MainTabHomeFragment's view fields to views found by id in the given root, and clears them
 * again on unbind. The constructor must run with the inflated layout before the fragment touches
 * those fields. unbind may be called once per binding, and target doubles as the marker of whether
 * the binding is still active.
 */
package com.braredor.scan.scanningking.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.scan.scanningking.R;
import com.lihang.ShadowLayout;

public class MainTabHomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind sets it to null to mark the binding as
   * released.
   */
  private MainTabHomeFragment target;

  @UiThread
  public MainTabHomeFragment_ViewBinding(MainTabHomeFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view has another type, so a
    // layout change surfaces here instead of as a later null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.ivTopRightVip = Utils.findRequiredViewAsType(source, R.id.iv_top_right_vip, "field 'ivTopRightVip'", ImageView.class);
    target.fileScanLayout = Utils.findRequiredViewAsType(source, R.id.fileScanLayout, "field 'fileScanLayout'", ShadowLayout.class);
    target.textOcrLayout = Utils.findRequiredViewAsType(source, R.id.textOcrLayout, "field 'textOcrLayout'", ShadowLayout.class);
    target.photoPDfLayout = Utils.findRequiredViewAsType(source, R.id.photoPDfLayout, "field 'photoPDfLayout'", ShadowLayout.class);
    target.countLayout = Utils.findRequiredViewAsType(source, R.id.countLayout, "field 'countLayout'", ShadowLayout.class);
    target.areaLayout = Utils.findRequiredViewAsType(source, R.id.areaLayout, "field 'areaLayout'", ShadowLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.imgAppName = Utils.findRequiredViewAsType(source, R.id.img_appName, "field 'imgAppName'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabHomeFragment target = this.target;
    // A second unbind fails fast rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a layout that is going away.
    target.mRecyclerView = null;
    target.ivTopRightVip = null;
    target.fileScanLayout = null;
    target.textOcrLayout = null;
    target.photoPDfLayout = null;
    target.countLayout = null;
    target.areaLayout = null;
    target.mToolbar = null;
    target.imgAppName = null;
  }
}
