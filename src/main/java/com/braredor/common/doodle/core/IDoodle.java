/*
 * Contract for a doodle board that items and pens rely on. It exposes the original image and a
 * pixel unit, and holds the pen, shape, color and size used for new items. It also keeps the item
 * list with undo, redo and clear, bounds the user zoom, and exports the composited image.
 */
package com.braredor.common.doodle.core;

import android.graphics.Bitmap;

/**
 * 涂鸦板：在一张原图上用画笔/橡皮擦涂抹，可撤销、重做、清空，最后取出合成图。
 * 尺寸与坐标都以原图像素为单位。
 */
public interface IDoodle {
    /** 原图 */
    Bitmap getBitmap();

    /** 屏幕上 1dp 对应的原图像素数 */
    float getUnitSize();

    void setSize(float paintSize);

    float getSize();

    void setPen(IDoodlePen pen);

    IDoodlePen getPen();

    void setShape(IDoodleShape shape);

    void setColor(IDoodleColor color);

    IDoodleColor getColor();

    /** 落笔时放大镜的倍数，<= 0 不显示放大镜 */
    void setZoomerScale(float scale);

    /** 是否允许在图片（或限定区域）之外起笔 */
    void setIsDrawableOutside(boolean isDrawableOutside);

    void setDoodleMinScale(float minScale);

    void setDoodleMaxScale(float maxScale);

    void addItem(IDoodleItem item);

    boolean undo();

    boolean redo(int step);

    void clear();

    /** 原图加上所有笔画的合成图 */
    Bitmap getDoodleBitmap();
}
