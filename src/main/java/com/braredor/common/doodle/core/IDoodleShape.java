/*
 * Contract for a shape: it configures the Paint style used to draw one item.
 */
package com.braredor.common.doodle.core;

import android.graphics.Paint;

/**
 * 笔画形状：决定 Paint 的样式。
 */
public interface IDoodleShape {
    void config(IDoodleItem item, Paint paint);
}
