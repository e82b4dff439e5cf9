/*
 * Shows a short toast with the application context from any thread. On the main thread it shows at
 * once; from any other thread it posts to a Handler bound to the main looper. Empty messages, and
 * calls made before the application instance exists, are ignored.
 */
package com.braredor.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.braredor.BaseCommonApplication;

/**
 * 短提示，任意线程可调用
 */
public class ToastUtil {

    /**
     * Bound to the main looper once, so posts from any thread run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toast(final String msg) {
        if (TextUtils.isEmpty(msg) || BaseCommonApplication.getInstance() == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    private static void show(String msg) {
        Toast.makeText(BaseCommonApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
