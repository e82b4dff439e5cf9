/*
 * Applies a color to the Paint used to draw one given item.
 */
package com.braredor.common.doodle.core;

import android.graphics.Paint;

/**
 * 画笔颜色：把颜色设置到画某一项的 Paint 上。
 */
public interface IDoodleColor {
    void config(IDoodleItem item, Paint paint);
}
