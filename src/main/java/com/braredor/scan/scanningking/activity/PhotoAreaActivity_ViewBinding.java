/*
 * Looks up the views of PhotoAreaActivity by resource id and stores each one in the activity's
 * matching field, then clears them again on unbind. The binding keeps the activity in target.
 * Constructing it fills the fields, and unbind must come after that and only once.
 */
package com.braredor.scan.scanningking.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.common.view.AreaView;
import com.braredor.common.view.CustomTextView;
import com.braredor.common.view.MyToolbar;
import com.braredor.scan.scanningking.R;

public class PhotoAreaActivity_ViewBinding implements Unbinder {
  private PhotoAreaActivity target;

  @UiThread
  public PhotoAreaActivity_ViewBinding(PhotoAreaActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoAreaActivity_ViewBinding(PhotoAreaActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, with the quoted field name in the message, when
    // the id is absent or the view is not of the given type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.img, "field 'ivImage'", AreaView.class);
    target.rbAreaRight = Utils.findRequiredViewAsType(source, R.id.rb_area_right, "field 'rbAreaRight'", RadioButton.class);
    target.rbAreaLeft = Utils.findRequiredViewAsType(source, R.id.rb_area_left, "field 'rbAreaLeft'", RadioButton.class);
    target.rbAreaClear = Utils.findRequiredViewAsType(source, R.id.rb_area_clear, "field 'rbAreaClear'", RadioButton.class);
    target.ctAreaSure = Utils.findRequiredViewAsType(source, R.id.ct_area_sure, "field 'ctAreaSure'", CustomTextView.class);
    target.ivAreaTextTips = Utils.findRequiredViewAsType(source, R.id.iv_area_text_tips, "field 'ivAreaTextTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAreaActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivImage = null;
    target.rbAreaRight = null;
    target.rbAreaLeft = null;
    target.rbAreaClear = null;
    target.ctAreaSure = null;
    target.ivAreaTextTips = null;
  }
}
