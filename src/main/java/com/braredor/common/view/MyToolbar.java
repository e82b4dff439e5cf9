/*
 * Toolbar whose title is shown in a centered, single-line TextView child instead of the built-in
 * left-aligned title. setTitle and getTitle go to the superclass until init has created that view,
 * and to the view afterwards. init also moves any title already set on the superclass across and
 * clears it there, so the title is not shown twice.
 */
package com.braredor.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * 标题居中的 Toolbar：setTitle 写到居中的 TextView，左侧只留返回箭头。
 */
public class MyToolbar extends Toolbar {
    private TextView mTitleView;

    public MyToolbar(Context context) {
        super(context);
        init(context);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.parseColor("#212A39"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // XML 里写的 title 也显示在中间
        CharSequence title = super.getTitle();
        if (title != null) {
            // Clearing the superclass title removes the built-in left-aligned copy.
            super.setTitle(null);
            mTitleView.setText(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleView == null) {
            // 父类构造中读取 XML 属性时调用，此时居中标题还没创建
            super.setTitle(title);
            return;
        }
        mTitleView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        // Falls back to the superclass while the super constructor is still running, because
        // mTitleView is only assigned in init.
        return mTitleView == null ? super.getTitle() : mTitleView.getText();
    }
}
