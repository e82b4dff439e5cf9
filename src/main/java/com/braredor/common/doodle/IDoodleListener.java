package com.braredor.common.doodle;

import android.graphics.Bitmap;

import com.braredor.common.doodle.core.IDoodle;

/**
 * 涂鸦板的回调。
 */
public interface IDoodleListener {
    /** 合成图已生成（getDoodleBitmap） */
    void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback);

    /** 涂鸦板完成布局、可以设置画笔了 */
    void onReady(IDoodle doodle);
}
