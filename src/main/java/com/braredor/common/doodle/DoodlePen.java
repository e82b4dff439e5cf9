/*
 * Sets up the Paint for one doodle item according to the pen kind. The eraser paints with a shader
 * built from the board's original bitmap, so its strokes show the untouched image. Every other
 * case clears the shader, and only TEXT and BITMAP report themselves as selectable.
 */
package com.braredor.common.doodle;

import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.braredor.common.doodle.core.IDoodleItem;
import com.braredor.common.doodle.core.IDoodlePen;

/**
 * 笔的种类。BRUSH 用当前颜色涂抹；ERASER 用原图像素覆盖，即擦掉涂过的地方。
 * MOSAIC、COPY 按画笔画；TEXT、BITMAP 单击时交给选择监听创建可选中的项。
 */
public enum DoodlePen implements IDoodlePen {
    BRUSH, ERASER, MOSAIC, COPY, TEXT, BITMAP;

    @Override
    public void config(IDoodleItem item, Paint paint) {
        // The else branch runs when the item has no board or the board has no bitmap, so the
        // eraser then draws with the plain paint color.
        if (this == ERASER && item.getDoodle() != null && item.getDoodle().getBitmap() != null) {
            paint.setColor(Color.BLACK); // 不透明，颜色由原图着色器决定
            // CLAMP repeats the edge pixels past the bitmap. Items are drawn in original-image
            // coordinates, so each shader pixel lines up with the image pixel under it.
            paint.setShader(new BitmapShader(item.getDoodle().getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
        }
    }

    @Override
    public boolean isSelectable() {
        return this == TEXT || this == BITMAP;
    }
}
