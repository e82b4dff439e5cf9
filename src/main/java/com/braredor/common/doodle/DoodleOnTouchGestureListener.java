/*
 * Turns detector callbacks into doodle actions, using three pieces of state: mSelectedItem,
 * mCurrentPath for the stroke in progress, and mScaling while a pinch is active. A stroke is built
 * on the first qualifying scroll, shown through setDrawingItem, and added with addItem only on up
 * or cancel. A new down, a second finger or a pinch discards it. Every selection change goes
 * through setSelectedItem, so items and the listener stay in step.
 */
package com.braredor.common.doodle;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.braredor.common.doodle.core.IDoodle;
import com.braredor.common.doodle.core.IDoodleItem;
import com.braredor.common.doodle.core.IDoodleSelectableItem;

import java.util.List;

/**
 * 涂鸦板的手势：单指拖动画一笔，单击画一个点，长按选中一笔（之后拖动移动它、双指缩放改它的大小），
 * 单击空白取消选中；没有选中时双指缩放/平移图片。
 */
public class DoodleOnTouchGestureListener implements DoodleTouchDetector.IDetectorListener {

    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected);

        /** 可选中类型的笔（如文字、贴图）在 (x, y) 单击，需要创建一项 */
        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }

    private final DoodleView mDoodle;
    private final ISelectionListener mSelectionListener;
    private IDoodleSelectableItem mSelectedItem;
    private DoodlePath mCurrentPath;
    private boolean mSupportScaleItem = true;
    /**
     * Set when a pinch begins and cleared only on the next down or the final up, so one-finger
     * scrolls stay ignored for the rest of that gesture.
     */
    private boolean mScaling;
    /**
     * Focus point from the previous scale step; its difference from the current focus is the pan
     * applied alongside the zoom.
     */
    private float mLastFocusX, mLastFocusY;

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener listener) {
        mDoodle = doodle;
        mSelectionListener = listener;
    }

    public void setSupportScaleItem(boolean supportScaleItem) {
        mSupportScaleItem = supportScaleItem;
    }

    public IDoodleSelectableItem getSelectedItem() {
        return mSelectedItem;
    }

    /** 选中某一项（null 取消选中），先更新状态再通知，通知里 getSelectedItem 已是新值 */
    public void setSelectedItem(IDoodleSelectableItem item) {
        IDoodleSelectableItem old = mSelectedItem;
        mSelectedItem = item;
        // Selecting the item that is already selected skips both branches, so no notifications
        // repeat; refresh still runs.
        if (old != null && old != item) {
            old.setSelected(false);
            if (mSelectionListener != null) mSelectionListener.onSelectedItem(mDoodle, old, false);
        }
        if (item != null && item != old) {
            item.setSelected(true);
            if (mSelectionListener != null) mSelectionListener.onSelectedItem(mDoodle, item, true);
        }
        mDoodle.refresh();
    }

    private void cancelStroke() {
        mCurrentPath = null;
        mDoodle.setDrawingItem(null);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mScaling = false;
        // Every new touch drops any unfinished stroke without adding it.
        cancelStroke();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A missing start event, a second pointer or an active pinch abandons the stroke instead
        // of drawing.
        if (e1 == null || e2.getPointerCount() > 1 || mScaling) {
            cancelStroke();
            return true;
        }
        if (mSelectedItem != null) {
            // distanceX is the previous position minus the current one, hence the minus sign. It
            // is divided by allScale; for example, at allScale 2 a 20-pixel drag translates the
            // item by 10.
            float scale = mDoodle.allScale();
            mSelectedItem.translate(-distanceX / scale, -distanceY / scale);
            mDoodle.refresh();
            return true;
        }
        // In edit mode, a one-finger drag pans instead of drawing.
        if (mDoodle.isEditMode()) {
            mDoodle.translateBy(-distanceX, -distanceY);
            return true;
        }
        // The stroke starts at the down point e1, not where scrolling was first detected, so the
        // distance covered before scrolling began is still drawn.
        if (mCurrentPath == null) {
            float startX = mDoodle.toX(e1.getX()), startY = mDoodle.toY(e1.getY());
            // 不允许在区域外起笔时，这一笔作废
            if (!mDoodle.isDrawableOutside() && !mDoodle.isInLimit(startX, startY)) return true;
            mCurrentPath = new DoodlePath(mDoodle, startX, startY);
            mDoodle.setDrawingItem(mCurrentPath);
        }
        // Each move extends the live stroke; it reaches the item list only in onUpOrCancel.
        mCurrentPath.lineTo(mDoodle.toX(e2.getX()), mDoodle.toY(e2.getY()));
        mDoodle.invalidate();
        return true;
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        if (mCurrentPath != null) {
            DoodlePath path = mCurrentPath;
            // The field and drawing item are cleared first, then the same path object is added as
            // a finished item.
            cancelStroke();
            mDoodle.addItem(path);
        }
        mScaling = false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // With an item selected, a tap only deselects it and draws nothing.
        if (mSelectedItem != null) {
            setSelectedItem(null);
            return true;
        }
        float x = mDoodle.toX(e.getX()), y = mDoodle.toY(e.getY());
        // A selectable pen hands creation to the listener at the converted point. This check comes
        // before the edit-mode and limit checks, so those don't block it.
        if (mDoodle.getPen().isSelectable()) {
            if (mSelectionListener != null) mSelectionListener.onCreateSelectableItem(mDoodle, x, y);
            return true;
        }
        if (mDoodle.isEditMode() || (!mDoodle.isDrawableOutside() && !mDoodle.isInLimit(x, y))) return true;
        // A tap makes a one-point path; the tiny segment its constructor adds makes it visible.
        mDoodle.addItem(new DoodlePath(mDoodle, x, y));
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Long press selects nothing while a stroke is being drawn or a pinch is active.
        if (mCurrentPath != null || mScaling) return;
        float x = mDoodle.toX(e.getX()), y = mDoodle.toY(e.getY());
        List<IDoodleItem> items = mDoodle.getItems();
        // 后画的在上面，从后往前找
        for (int i = items.size() - 1; i >= 0; i--) {
            IDoodleItem item = items.get(i);
            if (item instanceof IDoodleSelectableItem && ((IDoodleSelectableItem) item).contains(x, y)) {
                setSelectedItem((IDoodleSelectableItem) item);
                return;
            }
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // 按下反馈不需要
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mScaling = true;
        cancelStroke();
        mLastFocusX = detector.getFocusX();
        mLastFocusY = detector.getFocusY();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // With an item selected and item scaling on, the pinch resizes the item. For example, size
        // 10 with a scale factor of 1.5 gives 15.
        if (mSupportScaleItem && mSelectedItem != null) {
            mSelectedItem.setSize(mSelectedItem.getSize() * detector.getScaleFactor());
            mDoodle.refresh();
        } else {
            // Otherwise the image zooms about the focus point and also pans by how far the focus
            // moved since the last step.
            mDoodle.setDoodleScale(mDoodle.getDoodleScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            mDoodle.translateBy(detector.getFocusX() - mLastFocusX, detector.getFocusY() - mLastFocusY);
        }
        mLastFocusX = detector.getFocusX();
        mLastFocusY = detector.getFocusY();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // 抬起最后一根手指前都不恢复画笔，避免残留的单指移动画出线
    }
}
