/*
 * Contract for a pen kind: it configures an item's Paint and reports whether it is selectable.
 */
package com.braredor.common.doodle.core;

import android.graphics.Paint;

/**
 * 笔的种类（画笔、橡皮擦……）：决定 Paint 画出什么。
 */
public interface IDoodlePen {
    void config(IDoodleItem item, Paint paint);

    /** 这种笔是否在单击时创建可选中的项（而不是画点） */
    boolean isSelectable();
}
