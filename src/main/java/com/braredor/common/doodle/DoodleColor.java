/*
 * Solid color for any doodle item. config ignores the item and only sets the paint's color,
 * leaving the rest of the paint as the caller configured it.
 */
package com.braredor.common.doodle;

import android.graphics.Paint;

import com.braredor.common.doodle.core.IDoodleColor;
import com.braredor.common.doodle.core.IDoodleItem;

/**
 * 纯色画笔颜色。
 */
public class DoodleColor implements IDoodleColor {
    private final int mColor;

    public DoodleColor(int color) {
        mColor = color;
    }

    @Override
    public void config(IDoodleItem item, Paint paint) {
        paint.setColor(mColor);
    }
}
