/*
 * Converts dp to pixels with the display metrics of the given context, rounded to the nearest
 * integer; for example, 20 dp at density 2.0 gives 40.
 */
package com.braredor.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 单位换算
 */
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
