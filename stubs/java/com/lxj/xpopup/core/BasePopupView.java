// Stand-in for the XPopup library (com.lxj.xpopup, not served here): the popup base. It is a
// FrameLayout; on first show the subclass layout (getImplLayoutId) is inflated into it and
// onCreate() runs; it is shown centred in a full-screen dialog over a dimmed background. A tap
// outside, back or dismiss() closes it.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private Dialog dialog;
    private boolean created;
    private Context host;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true); // taps on the popup itself do not reach the dim layer
    }

    protected abstract int getImplLayoutId();

    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Runs once, after the layout was inflated: find views here. */
    protected void onCreate() {
        // subclasses look up their views here
    }

    /** The screen the popup's dialog belongs to (the view's own context when not given). */
    public void attachTo(Context context) {
        if (dialog == null) host = context;
    }

    public BasePopupView show() {
        if (dialog == null) {
            if (getImplLayoutId() != 0 && getChildCount() == 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            FrameLayout dim = new FrameLayout(getContext());
            dim.setBackgroundColor(0x80000000);
            dim.setOnClickListener(v -> dismiss());
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            dim.addView(this, new FrameLayout.LayoutParams(getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            dialog = new Dialog(host != null ? host : getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dim);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        if (!created) {
            created = true;
            onCreate();
        }
        if (!dialog.isShowing()) dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
