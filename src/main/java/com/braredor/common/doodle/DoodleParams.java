/*
 * Plain settings holder with public fields and their defaults. Callers read and write the fields
 * directly, and the class applies no checks of its own.
 */
package com.braredor.common.doodle;

import android.graphics.Color;

/**
 * 涂鸦页的参数。
 */
public class DoodleParams {
    /** 是否全屏显示 */
    public boolean mIsFullScreen = false;
    /** 绘制优化：已完成的笔画先合成到缓存图，只实时绘制正在画的一笔 */
    public boolean mOptimizeDrawing = true;
    /** 画笔大小的单位倍数 */
    public float mPaintUnitSize = 0;
    /** 画笔颜色 */
    public int mPaintColor = Color.RED;
    /** 放大镜倍数，<= 0 不显示 */
    public float mZoomerScale = 2.5f;
    /** 选中项时双指缩放改的是该项的大小 */
    public boolean mSupportScaleItem = true;
    /** 是否允许在图片外起笔 */
    public boolean mIsDrawableOutside = false;
    /** 图片最小/最大缩放倍数（相对适应屏幕时） */
    public float mMinScale = 0.25f;
    public float mMaxScale = 5f;
}
