/*
 * ButterKnife binding: the constructor looks up the fragment's five views in the inflated layout
 * by id and assigns them to its fields, failing with an error that names the field when one is
 * missing. unbind clears those fields again and throws if it is called a second time.
 */
package com.braredor.scan.scanningking.fragment;

import android.view.View;
import android.widget.CheckBox;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braredor.common.view.ExtractTextImageView;
import com.braredor.common.view.LineDividerEditText;
import com.braredor.scan.scanningking.R;

public class TextExtractFragment_ViewBinding implements Unbinder {
  private TextExtractFragment target;

  public TextExtractFragment_ViewBinding(TextExtractFragment target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'ivImage'", ExtractTextImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.mEditText, "field 'mEditText'", LineDividerEditText.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    TextExtractFragment target = this.target;
    // A null target means the bindings were already released, so a second call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the fragment no longer holds the old views.
    target.ivImage = null;
    target.mEditText = null;
    target.line = null;
    target.checkBox = null;
    target.nestedScrollView = null;
  }
}
