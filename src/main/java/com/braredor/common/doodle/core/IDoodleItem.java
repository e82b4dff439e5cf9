/*
 * A drawable doodle item that knows its board, pen, color and size.
 */
package com.braredor.common.doodle.core;

import android.graphics.Canvas;

/**
 * 涂鸦板上的一项（一笔）。坐标为原图像素。
 */
public interface IDoodleItem {
    IDoodle getDoodle();

    IDoodlePen getPen();

    IDoodleColor getColor();

    float getSize();

    void draw(Canvas canvas);
}
