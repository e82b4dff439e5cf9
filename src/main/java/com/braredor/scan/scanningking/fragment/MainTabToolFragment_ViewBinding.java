/*
 * Assigns MainTabToolFragment's list, toolbar and top layout fields from views looked up by id;
 * unbind releases them once and throws if called again.
 */
package com.braredor.scan.scanningking.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.scan.scanningking.R;

public class MainTabToolFragment_ViewBinding implements Unbinder {
  private MainTabToolFragment target;

  @UiThread
  public MainTabToolFragment_ViewBinding(MainTabToolFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.rlTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'rlTopLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabToolFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the check above.
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a layout that is being torn
    // down.
    target.mRecyclerView = null;
    target.mToolbar = null;
    target.rlTopLayout = null;
  }
}
