/*
 * Provides a process-wide click throttle that accepts at most one click per 500 ms. It also sets
 * one icon on the left, top or right of a TextView while clearing the other sides.
 */
package com.braredor.scan.scanningking.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 界面小工具：防连点，给 TextView 设置左/上/右图标。
 */
public class UiUtils {

    /** 两次点击至少间隔的毫秒数 */
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starts at -500 so the first click is accepted even when the elapsed-realtime clock reads 0.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * 距上一次有效点击不到 500ms 返回 true（这次点击应忽略），否则记下时间返回 false。
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Rejected clicks do not move the timestamp, so the window is measured from the last
        // accepted click. For example, after an accepted click at 1000, a click at 1300 is
        // rejected and one at 1500 is accepted.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** 文字左侧图标 */
    public static void setLeftImg(Context context, TextView textView, int resId) {
        setImg(context, textView, resId, 0);
    }

    /** 文字上方图标 */
    public static void setTopImg(Context context, TextView textView, int resId) {
        setImg(context, textView, resId, 1);
    }

    /** 文字右侧图标（传颜色资源如 transparent 即清掉图标） */
    public static void setRightImg(Context context, TextView textView, int resId) {
        setImg(context, textView, resId, 2);
    }

    /**
     * side：0 左、1 上、2 右。图标按自身大小显示，纯颜色资源不显示；
     * 其余方向的图标清空。
     */
    private static void setImg(Context context, TextView textView, int resId, int side) {
        if (context == null || textView == null) return;
        // Resource 0 clears all sides. A color resource such as transparent resolves to a
        // ColorDrawable and clears them too.
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(context, resId);
        if (drawable instanceof ColorDrawable) {
            drawable = null;
        } else if (drawable != null) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                // 没有固有大小的形状图按 24dp 显示
                w = h = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
            }
            // setCompoundDrawables uses the bounds already set on the drawable, so they are set
            // here first.
            drawable.setBounds(0, 0, w, h);
        }
        // The bottom slot is always cleared.
        textView.setCompoundDrawables(side == 0 ? drawable : null, side == 1 ? drawable : null,
                side == 2 ? drawable : null, null);
    }
}
