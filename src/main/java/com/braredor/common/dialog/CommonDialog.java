/*
 * Confirm dialog with a fixed layout, plus the static setupWindow helper that DeleteDialog and
 * LanguageSelectorPopup also use. The helper strips the title bar, makes the window background
 * transparent and sets the width. Both buttons go through close, which dismisses first and then
 * calls the listener, so the callback sees a dialog that is already dismissed.
 */
package com.braredor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.braredor.common.R;

/**
 * 通用确认框：标题、内容、取消/确定。两个按钮都会关闭对话框并回调 onClick(dialog, confirm)。
 */
public class CommonDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final TextView mTitleView;
    private final OnCloseListener mListener;

    public CommonDialog(Context context, String content, OnCloseListener listener) {
        super(context);
        mListener = listener;
        // setupWindow must run before any findViewById, because the views exist only after the
        // setContentView inside it.
        setupWindow(this, R.layout.dialog_view_common, 0.8f);
        mTitleView = findViewById(R.id.tv_view_dialog_title);
        ((TextView) findViewById(R.id.tv_view_dialog_content)).setText(content);
        findViewById(R.id.tv_view_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        findViewById(R.id.tv_view_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // An empty or null title hides the title view instead of leaving a blank row.
        if (mTitleView == null) return;
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    private void close(boolean confirm) {
        dismiss();
        if (mListener != null) mListener.onClick(this, confirm);
    }

    /**
     * 去掉系统标题和背景，装入布局，宽度取屏幕宽的 widthPercent（大于 0 时）。
     */
    public static void setupWindow(Dialog dialog, int layoutId, float widthPercent) {
        // requestWindowFeature has to come before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // For example, a 1080-pixel-wide screen with widthPercent 0.8 gives an 864-pixel
            // window. A value of 0 or less gives MATCH_PARENT, which the bottom sheets use.
            int width = widthPercent > 0
                    ? (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * widthPercent)
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
