/*
 * Listener for changes to an item's size or location, passed as integer property codes.
 */
package com.braredor.common.doodle.core;

/**
 * 涂鸦项属性变化的监听。
 */
public interface IDoodleItemListener {
    int PROPERTY_SIZE = 1;
    int PROPERTY_LOCATION = 2;

    void onPropertyChanged(int property);
}
