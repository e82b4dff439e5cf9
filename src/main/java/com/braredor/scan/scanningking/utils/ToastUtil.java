package com.braredor.scan.scanningking.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.braredor.BaseCommonApplication;

/**
 * 短提示。可在任意线程调用，非主线程时切回主线程显示；新提示会替换还在显示的旧提示。
 */
public class ToastUtil {

    private static Toast toast;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toast(final String msg) {
        if (TextUtils.isEmpty(msg)) return;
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
        Context context = BaseCommonApplication.getInstance();
        if (context == null) {
            Log.w("ToastUtil", msg);
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
