/*
 * Keeps at most one loading dialog alive through a static reference. Showing a new dialog first
 * closes the previous one, then builds in code, with no layout file, a rounded translucent box
 * holding a spinner and a message. Closing dismisses the dialog if it is still showing and always
 * drops the reference, so a later show starts fresh.
 */
package com.braredor.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braredor.common.R;

/**
 * 全局唯一的加载框：转圈 + 文字（空文字显示"加载中…"），不可点外部取消
 */
public class LoadingDialogUtil {

    /**
     * The dialog this class currently has open, or null when none is open.
     */
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Context context, String msg) {
        // Closing first keeps a single dialog on screen even when show is called twice in a row.
        closeLoadingDialog();
        // A finishing Activity can no longer host a window, so nothing is shown; the earlier
        // dialog has already been closed by this point.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        int pad = DisplayUtil.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(DisplayUtil.dip2px(context, 8));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, pad / 2, 0, 0);
        // A null or empty msg falls back to the default loading string resource.
        textView.setText(TextUtils.isEmpty(msg) ? context.getString(R.string.str_core_loading) : msg);
        layout.addView(textView);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Neither the back key nor a touch outside dismisses it; only closeLoadingDialog does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the rounded drawable show its own corners
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog = dialog;
        dialog.show();
    }

    public static void closeLoadingDialog() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // 所属页面已销毁
            }
            // The reference is cleared even when dismiss threw, so a stale dialog is never reused.
            loadingDialog = null;
        }
    }
}
