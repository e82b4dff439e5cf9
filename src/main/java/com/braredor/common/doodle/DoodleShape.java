/*
 * Turns every item's Paint into an unfilled stroke with round caps and joins, so hand-drawn lines
 * get smooth ends and corners.
 */
package com.braredor.common.doodle;

import android.graphics.Paint;

import com.braredor.common.doodle.core.IDoodleItem;
import com.braredor.common.doodle.core.IDoodleShape;

/**
 * 笔画形状。HAND_WRITE：按手指轨迹画圆头线条。
 */
public enum DoodleShape implements IDoodleShape {
    HAND_WRITE;

    @Override
    public void config(IDoodleItem item, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }
}
