/*
 * An item that can also be selected, hit-tested in image coordinates, moved and resized, and that
 * accepts property-change listeners.
 */
package com.braredor.common.doodle.core;

/**
 * 可被选中、移动、改大小的涂鸦项。
 */
public interface IDoodleSelectableItem extends IDoodleItem {
    void setSize(float size);

    void setSelected(boolean selected);

    /** 原图坐标 (x, y) 是否落在这一项上 */
    boolean contains(float x, float y);

    void translate(float dx, float dy);

    void addItemListener(IDoodleItemListener listener);

    void removeItemListener(IDoodleItemListener listener);
}
