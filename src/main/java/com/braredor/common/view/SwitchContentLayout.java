/*
 * Frame layout that shows either its ordinary children or one inflated placeholder view, never
 * both at once. The constructor inflates the layout named by the emptyLayout attribute, hides it
 * and adds it before any XML children are attached, so the content is visible at first.
 * showContent and showEmpty then set the visibility of every child by comparing it with that
 * placeholder.
 */
package com.braredor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.braredor.common.R;

/**
 * 在两块内容之间切换：XML 里写的子 View 是"内容"，app:emptyLayout 指定的布局是"空白页"
 * （例如计数页的画笔面板）。同一时间只显示其中一块。
 */
public class SwitchContentLayout extends FrameLayout {
    private View mEmptyView;

    public SwitchContentLayout(Context context) {
        this(context, null);
    }

    public SwitchContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchContentLayout);
        int emptyLayout = a.getResourceId(R.styleable.SwitchContentLayout_emptyLayout, 0);
        a.recycle();
        if (emptyLayout != 0) {
            // attachToRoot is false, so the inflated root itself is returned and can be kept and
            // added explicitly. The parent is still passed so that the root's layout params are
            // built for a FrameLayout.
            mEmptyView = LayoutInflater.from(context).inflate(emptyLayout, this, false);
            mEmptyView.setVisibility(GONE);
            addView(mEmptyView);
        }
    }

    /**
     * Null when the emptyLayout attribute is absent.
     */
    public View getEmptyView() {
        return mEmptyView;
    }

    /** 显示内容，隐藏空白页 */
    public void showContent() {
        show(false);
    }

    /** 显示空白页，隐藏内容 */
    public void showEmpty() {
        show(true);
    }

    /**
     * Without a placeholder, showEmpty hides every child and leaves nothing visible.
     */
    private void show(boolean empty) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isEmpty = child == mEmptyView;
            child.setVisibility(isEmpty == empty ? VISIBLE : GONE);
        }
    }
}
