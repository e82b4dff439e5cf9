/*
 * One freehand stroke that captures the view's pen, shape, color and size when it is created, so
 * later tool changes don't restyle it. Points arrive through lineTo and are joined by quadratic
 * curves through segment midpoints. Moving the stroke is stored as a separate offset, mDx and mDy,
 * applied at draw and hit-test time instead of rewriting the path. Size and location changes
 * notify the registered item listeners.
 */
package com.braredor.common.doodle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.braredor.common.doodle.core.IDoodle;
import com.braredor.common.doodle.core.IDoodleColor;
import com.braredor.common.doodle.core.IDoodleItemListener;
import com.braredor.common.doodle.core.IDoodlePen;
import com.braredor.common.doodle.core.IDoodleSelectableItem;
import com.braredor.common.doodle.core.IDoodleShape;

import java.util.ArrayList;
import java.util.List;

/**
 * 一笔手绘：记下落笔时的笔、形状、颜色和大小，按手指轨迹平滑连线。长按可选中后拖动或改大小。
 */
class DoodlePath implements IDoodleSelectableItem {
    private final DoodleView mDoodle;
    private final IDoodlePen mPen;
    private final IDoodleShape mShape;
    private final IDoodleColor mColor;
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint();
    private final List<IDoodleItemListener> mListeners = new ArrayList<>();
    private float mSize;
    /**
     * mLastX and mLastY hold the last raw point, which becomes the next curve's control point; mDx
     * and mDy add up all translate calls.
     */
    private float mLastX, mLastY, mDx, mDy;
    private boolean mSelected;

    DoodlePath(DoodleView doodle, float x, float y) {
        mDoodle = doodle;
        mPen = doodle.getPen();
        mShape = doodle.getShape();
        mColor = doodle.getColor();
        mSize = doodle.getSize();
        mPath.moveTo(x, y);
        mPath.lineTo(x + 0.01f, y); // 单击也能画出一个点
        mLastX = x;
        mLastY = y;
    }

    void lineTo(float x, float y) {
        // Curves to the midpoint between the last point and the new one, with the last point as
        // control. For example, last (0,0) and new (10,20) end the segment at (5,10), so the path
        // trails the finger by half a segment until the next point arrives.
        mPath.quadTo(mLastX, mLastY, (mLastX + x) / 2f, (mLastY + y) / 2f);
        mLastX = x;
        mLastY = y;
    }

    @Override
    public IDoodle getDoodle() {
        return mDoodle;
    }

    @Override
    public IDoodlePen getPen() {
        return mPen;
    }

    @Override
    public IDoodleColor getColor() {
        return mColor;
    }

    @Override
    public float getSize() {
        return mSize;
    }

    @Override
    public void setSize(float size) {
        // Size is clamped to at least 1, so a pinch can't shrink the stroke to nothing.
        mSize = Math.max(1f, size);
        notifyChanged(IDoodleItemListener.PROPERTY_SIZE);
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public boolean contains(float x, float y) {
        RectF bounds = bounds();
        return bounds.contains(x, y);
    }

    @Override
    public void translate(float dx, float dy) {
        mDx += dx;
        mDy += dy;
        notifyChanged(IDoodleItemListener.PROPERTY_LOCATION);
    }

    @Override
    public void addItemListener(IDoodleItemListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    @Override
    public void removeItemListener(IDoodleItemListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChanged(int property) {
        // Iterates over a copy so a listener can add or remove listeners during its callback.
        for (IDoodleItemListener l : new ArrayList<>(mListeners)) l.onPropertyChanged(property);
    }

    private RectF bounds() {
        RectF r = new RectF();
        // Bounds come from the untranslated path, widened by half the stroke width on each side
        // and then shifted by the offset. For example, a path spanning 0 to 100 with size 10 and
        // mDx 5 covers 0 to 110 horizontally.
        mPath.computeBounds(r, true);
        r.inset(-mSize / 2f, -mSize / 2f);
        r.offset(mDx, mDy);
        return r;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(mDx, mDy);
        // The paint is reset on each draw. Color, pen and shape then configure it in that order,
        // so a later one can override an earlier setting, and the stroke width is set last.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mColor.config(this, mPaint);
        mPen.config(this, mPaint);
        mShape.config(this, mPaint);
        mPaint.setStrokeWidth(mSize);
        if (mPaint.getShader() != null) {
            // 橡皮擦取的是原图同一位置的像素，抵消笔画的平移
            Matrix m = new Matrix();
            m.setTranslate(-mDx, -mDy);
            mPaint.getShader().setLocalMatrix(m);
        }
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
        // The selection frame is drawn after restore, in untranslated canvas space, around bounds
        // that already include the offset.
        if (mSelected) {
            mPaint.reset();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2 * mDoodle.getUnitSize());
            mPaint.setPathEffect(new DashPathEffect(new float[]{8 * mDoodle.getUnitSize(), 6 * mDoodle.getUnitSize()}, 0));
            canvas.drawRect(bounds(), mPaint);
        }
    }
}
