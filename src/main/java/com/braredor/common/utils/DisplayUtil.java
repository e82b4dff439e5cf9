/*
 * Converts dp to pixels and reads the screen width from the resource display metrics, and reports
 * a view's height, measuring the view when it has not been laid out yet.
 */
package com.braredor.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕尺寸、单位换算、控件高度
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 7dp at density
        // 1.5 is 10.5, plus 0.5 gives 11.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width in pixels as the resources see it, so it follows the current orientation.
        return dm.widthPixels;
    }

    /**
     * 已布局时取实际高度，否则按内容测量
     */
    public static int getViewHeight(View view) {
        if (view == null) return 0;
        // Height is 0 before the first layout, and also for a laid-out view of zero height; both
        // cases fall back to measuring.
        if (view.getHeight() > 0) return view.getHeight();
        return getWidgetHeight(view);
    }

    /**
     * 按内容测量控件高度（不受父布局限制）
     */
    public static int getWidgetHeight(View view) {
        if (view == null) return 0;
        // UNSPECIFIED lets the content take any size, so the result can be larger than the parent
        // would allow. Calling measure also replaces the view's stored measured size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }
}
