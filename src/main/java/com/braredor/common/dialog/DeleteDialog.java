/*
 * Full-width action sheet anchored to the bottom, built through CommonDialog.setupWindow with
 * width 0, which means MATCH_PARENT. Delete and replace both dismiss the sheet and report to the
 * listener, with true and false respectively. Cancel only dismisses, so the listener never hears
 * about it.
 */
package com.braredor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.braredor.common.R;

/**
 * 当前页操作：删除（confirm = true）或替换（confirm = false）；取消只关闭。从底部弹出。
 */
public class DeleteDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final OnCloseListener mListener;

    public DeleteDialog(Context context, OnCloseListener listener) {
        super(context);
        mListener = listener;
        CommonDialog.setupWindow(this, R.layout.dialog_view_delete, 0);
        // Gravity is set here because setupWindow only handles size, background and content.
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.tv_view_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        });
        findViewById(R.id.tv_view_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        findViewById(R.id.tv_view_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Dismisses before calling back, in the same order as CommonDialog.
     */
    private void close(boolean confirm) {
        dismiss();
        if (mListener != null) mListener.onClick(this, confirm);
    }
}
