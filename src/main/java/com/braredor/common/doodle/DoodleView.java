/*
 * Shows an original bitmap fitted and centered in the view, lets the user zoom and pan it, and
 * draws doodle items over it in original-image pixel coordinates. Two transforms stack: the fit
 * scale and offset computed in onSizeChanged, and the user's own scale and offset. onDraw applies
 * both, and toX/toY invert them for touch points. Items move between an undo list and a redo list,
 * and every change goes through refresh, which marks the optional cached composite dirty. Touch
 * events go to an external detector, and the listener hears onReady once after the first real
 * layout and onSaved on each export.
 */
package com.braredor.common.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.braredor.common.doodle.core.IDoodle;
import com.braredor.common.doodle.core.IDoodleColor;
import com.braredor.common.doodle.core.IDoodleItem;
import com.braredor.common.doodle.core.IDoodlePen;
import com.braredor.common.doodle.core.IDoodleSelectableItem;
import com.braredor.common.doodle.core.IDoodleShape;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦板 View：原图等比居中显示，可双指缩放/平移；笔画（画笔、橡皮擦）只画在 setRect 限定的区域内
 * （未设置区域时为整张图）。触摸交给 setDefaultTouchDetector 设置的识别器处理。
 */
public class DoodleView extends View implements IDoodle {
    private final Bitmap mBitmap;
    /**
     * When true, committed items are rendered once into mCache and reused until refresh marks the
     * cache dirty.
     */
    private final boolean mOptimizeDrawing;
    private final IDoodleListener mListener;
    /**
     * Committed items in drawing order; undo removes the last entry.
     */
    private final List<IDoodleItem> mItems = new ArrayList<>();
    /**
     * Undone items; the last entry is the next one redo restores. addItem and clear empty this
     * list.
     */
    private final List<IDoodleItem> mRedoItems = new ArrayList<>();
    /**
     * Drawing limit in original-image pixels. A rect with zero width or height counts as empty and
     * means the whole image.
     */
    private final RectF mLimitRect = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    private IDoodlePen mPen = DoodlePen.BRUSH;
    private IDoodleShape mShape = DoodleShape.HAND_WRITE;
    private IDoodleColor mColor = new DoodleColor(Color.RED);
    private float mSize;
    /**
     * Zoomer magnification on top of the current view scale. It starts at 0, which keeps the
     * zoomer hidden.
     */
    private float mZoomerScale;
    private boolean mZoomerEnabled = true;
    private boolean mDrawableOutside;
    private boolean mEditMode;
    private float mMinScale = 0.25f, mMaxScale = 5f;

    // 适应屏幕的缩放/平移，以及用户手势叠加的缩放/平移
    private float mCentreScale = 1f, mCentreTransX, mCentreTransY;
    /**
     * mScale is kept within [mMinScale, mMaxScale] by setDoodleScale. mTransX/mTransY are view
     * pixels added to the centering offset.
     */
    private float mScale = 1f, mTransX, mTransY;
    /**
     * Makes onReady fire only after the first non-zero size.
     */
    private boolean mReady;

    private IDoodleItem mDrawingItem;
    private Bitmap mCache;
    private boolean mCacheDirty = true;
    private DoodleTouchDetector mTouchDetector;
    /**
     * Last touch position in view pixels and whether a finger is down; used only to place and show
     * the zoomer.
     */
    private float mTouchX, mTouchY;
    private boolean mTouching;

    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
        super(context);
        // 没有图时用 1x1 的空图，避免后续绘制出错
        mBitmap = bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        mOptimizeDrawing = optimizeDrawing;
        mListener = listener;
        mDensity = context.getResources().getDisplayMetrics().density;
        mSize = 20;
    }

    // ---------- 画笔 ----------

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public float getUnitSize() {
        // Uses only the fit scale, not the user zoom. With density 3 and a fit scale of 0.5 this
        // gives 6 image pixels per dp, and the value stays the same while zooming.
        return mDensity / mCentreScale;
    }

    @Override
    public void setSize(float paintSize) {
        // Sizes below 1, including 0 and negatives, become 1.
        mSize = Math.max(1f, paintSize);
    }

    @Override
    public float getSize() {
        return mSize;
    }

    @Override
    public void setPen(IDoodlePen pen) {
        // A null argument is ignored and the current value kept; setShape and setColor behave the
        // same way.
        if (pen != null) mPen = pen;
    }

    @Override
    public IDoodlePen getPen() {
        return mPen;
    }

    @Override
    public void setShape(IDoodleShape shape) {
        if (shape != null) mShape = shape;
    }

    public IDoodleShape getShape() {
        return mShape;
    }

    @Override
    public void setColor(IDoodleColor color) {
        if (color != null) mColor = color;
    }

    @Override
    public IDoodleColor getColor() {
        return mColor;
    }

    @Override
    public void setZoomerScale(float scale) {
        mZoomerScale = scale;
    }

    /** 落笔时是否显示放大镜（还需放大镜倍数 > 0） */
    public void enableZoomer(boolean enable) {
        mZoomerEnabled = enable;
    }

    @Override
    public void setIsDrawableOutside(boolean isDrawableOutside) {
        mDrawableOutside = isDrawableOutside;
    }

    public boolean isDrawableOutside() {
        return mDrawableOutside;
    }

    /** 编辑模式下单指拖动的是图片而不是画笔 */
    public void setEditMode(boolean isEditMode) {
        mEditMode = isEditMode;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /** 限定可涂抹的区域（原图像素）；四个值相同表示不限定 */
    public void setRect(int x1, int y1, int x2, int y2) {
        // The corners may come in any order and are normalized so left <= right and top <= bottom.
        // refresh follows because cached items are clipped to this limit.
        mLimitRect.set(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        refresh();
    }

    /** 原图坐标 (x, y) 是否在可涂抹区域内 */
    public boolean isInLimit(float x, float y) {
        // RectF.contains excludes the right and bottom edges, and an empty limit contains no
        // point.
        return getLimit().contains(x, y);
    }

    private RectF getLimit() {
        RectF limit = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // Example: a 1000x800 image with limit (900,700)-(1200,900) gives (900,700)-(1000,800). A
        // limit wholly outside the image leaves an empty rect, so the clip hides every item.
        if (!mLimitRect.isEmpty() && !limit.intersect(mLimitRect)) limit.setEmpty();
        return limit;
    }

    // ---------- 笔画 ----------

    @Override
    public void addItem(IDoodleItem item) {
        if (item == null) return;
        // A new item discards the redo history, so items undone before this add can no longer be
        // restored.
        mItems.add(item);
        mRedoItems.clear();
        refresh();
    }

    public List<IDoodleItem> getItems() {
        return mItems;
    }

    /** 正在画、还没加入列表的一笔 */
    void setDrawingItem(IDoodleItem item) {
        // Uses invalidate rather than refresh: the in-progress item is drawn over the cache each
        // frame, so the cache is not rebuilt while the stroke is being drawn.
        mDrawingItem = item;
        invalidate();
    }

    @Override
    public boolean undo() {
        if (mItems.isEmpty()) return false;
        IDoodleItem item = mItems.remove(mItems.size() - 1);
        // Selectable items are deselected here, and redo does not change selection, so a redone
        // item comes back unselected.
        if (item instanceof IDoodleSelectableItem) ((IDoodleSelectableItem) item).setSelected(false);
        mRedoItems.add(item);
        refresh();
        return true;
    }

    @Override
    public boolean redo(int step) {
        boolean done = false;
        // Pops from the end of the redo list, which holds the most recently undone item, so undo
        // followed by redo restores the original order. A step of 0 or less does nothing and
        // returns false.
        for (int i = 0; i < step && !mRedoItems.isEmpty(); i++) {
            mItems.add(mRedoItems.remove(mRedoItems.size() - 1));
            done = true;
        }
        // Refreshes once for the whole batch rather than once per item.
        if (done) refresh();
        return done;
    }

    @Override
    public void clear() {
        mItems.clear();
        mRedoItems.clear();
        // Also drops the in-progress item, so nothing stays drawn over the emptied board.
        mDrawingItem = null;
        refresh();
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        mMinScale = minScale;
        // Re-applies the current scale about the view center so it is clamped to the new bound at
        // once. For example, a scale of 4 drops to 3 when the maximum becomes 3.
        setDoodleScale(mScale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        mMaxScale = maxScale;
        setDoodleScale(mScale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public Bitmap getDoodleBitmap() {
        // Works on a mutable ARGB_8888 copy, so the original bitmap is left unchanged. Items are
        // drawn in image pixels with no view transform and are clipped to the limit. The
        // in-progress item is left out, and the listener receives a null callback.
        Bitmap out = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawItems(new Canvas(out), mItems);
        if (mListener != null) mListener.onSaved(this, out, null);
        return out;
    }

    /** 笔画有变化：重建缓存并重绘 */
    public void refresh() {
        mCacheDirty = true;
        invalidate();
    }

    // ---------- 坐标 ----------

    /** 原图 1 像素对应的 View 像素数 */
    float allScale() {
        // Example: a fit scale of 0.5 times a user scale of 2 gives 1 view pixel per image pixel.
        return mCentreScale * mScale;
    }

    /** View 坐标转原图坐标 */
    public float toX(float touchX) {
        // Undoes onDraw's translate-then-scale. With a total offset of 100 and allScale 2, view x
        // 300 maps to image x 100.
        return (touchX - mCentreTransX - mTransX) / allScale();
    }

    public float toY(float touchY) {
        return (touchY - mCentreTransY - mTransY) / allScale();
    }

    public float getDoodleScale() {
        return mScale;
    }

    /** 以 View 上 (pivotX, pivotY) 为中心缩放，倍数限制在最小/最大值之间 */
    public void setDoodleScale(float scale, float pivotX, float pivotY) {
        // Records the image point under the pivot before changing the scale, then solves for the
        // offset that puts that point back under the pivot. Example with fit scale 1 and zero
        // offsets: pivot 200 gives image x 200. A new scale of 2 gives mTransX = 200 − 400 − 0 =
        // −200, so image x 200 stays at view x 200 until fixTranslation adjusts it.
        float x = toX(pivotX), y = toY(pivotY);
        mScale = Math.max(mMinScale, Math.min(mMaxScale, scale));
        mTransX = pivotX - x * allScale() - mCentreTransX;
        mTransY = pivotY - y * allScale() - mCentreTransY;
        fixTranslation();
    }

    /** 按 View 像素平移图片 */
    public void translateBy(float dx, float dy) {
        mTransX += dx;
        mTransY += dy;
        fixTranslation();
    }

    /** 图片比 View 小的方向居中，比 View 大的方向不留空白 */
    private void fixTranslation() {
        // Example with a 1000-pixel-wide view: an image 500 wide on screen sits at x 250, while
        // one 2000 wide keeps its left edge between −1000 and 0, so no gap shows. The clamped
        // total is then split back into the user offset by subtracting the centering offset.
        float w = mBitmap.getWidth() * allScale(), h = mBitmap.getHeight() * allScale();
        float tx = mCentreTransX + mTransX, ty = mCentreTransY + mTransY;
        tx = w <= getWidth() ? (getWidth() - w) / 2f : Math.max(getWidth() - w, Math.min(0, tx));
        ty = h <= getHeight() ? (getHeight() - h) / 2f : Math.max(getHeight() - h, Math.min(0, ty));
        mTransX = tx - mCentreTransX;
        mTransY = ty - mCentreTransY;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size would give a fit scale of 0, and toX/toY divide by that scale.
        if (w == 0 || h == 0) return;
        // Example: a 1080x1920 view with a 2160x2160 image gives min(0.5, 0.889) = 0.5 and offsets
        // 0 and (1920 − 1080) / 2 = 420, which centers the image vertically.
        mCentreScale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
        mCentreTransX = (w - mBitmap.getWidth() * mCentreScale) / 2f;
        mCentreTransY = (h - mBitmap.getHeight() * mCentreScale) / 2f;
        // Every resize resets the user's zoom and pan.
        mScale = 1f;
        mTransX = mTransY = 0;
        if (!mReady) {
            mReady = true;
            // 等这次布局结束再通知，监听里可能改画笔和触摸监听
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onReady(DoodleView.this);
                }
            });
        }
    }

    // ---------- 触摸与绘制 ----------

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        mTouchDetector = detector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        mTouchX = event.getX();
        mTouchY = event.getY();
        // Any action other than UP or CANCEL counts as touching, including POINTER_UP while other
        // fingers are still down.
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        // While a finger is down, ancestors may not intercept, so a scrolling parent cannot take
        // over the gesture. The flag is released on up or cancel.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(mTouching);
        if (mTouchDetector != null) mTouchDetector.onTouchEvent(event);
        // A single redraw after release removes the zoomer, which is shown only while touching.
        if (!mTouching) invalidate();
        // Always consumes the event, so the later events of the gesture reach this view even when
        // no detector is set.
        return true;
    }

    private void drawItems(Canvas canvas, List<IDoodleItem> items) {
        canvas.save();
        // The same clip applies to committed, in-progress and exported items, so none of them
        // draws outside the limit or the image.
        canvas.clipRect(getLimit());
        for (IDoodleItem item : items) item.draw(canvas);
        canvas.restore();
    }

    /** 原图 + 笔画 + 正在画的一笔，原图坐标系 */
    private void drawDoodle(Canvas canvas) {
        if (mOptimizeDrawing) {
            if (mCache == null || mCacheDirty) {
                // The cache is allocated once at the image size and then reused. Each rebuild
                // first redraws the original, so the marks of removed items disappear.
                if (mCache == null) mCache = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mCache);
                c.drawBitmap(mBitmap, 0, 0, null);
                drawItems(c, mItems);
                mCacheDirty = false;
            }
            canvas.drawBitmap(mCache, 0, 0, null);
        } else {
            canvas.drawBitmap(mBitmap, 0, 0, null);
            drawItems(canvas, mItems);
        }
        if (mDrawingItem != null) {
            // Wrapping the item in a one-element list lets it reuse drawItems and get the same
            // limit clip.
            List<IDoodleItem> drawing = new ArrayList<>();
            drawing.add(mDrawingItem);
            drawItems(canvas, drawing);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Translate and then scale: image point x lands at view x = offset + x × allScale.
        canvas.translate(mCentreTransX + mTransX, mCentreTransY + mTransY);
        canvas.scale(allScale(), allScale());
        drawDoodle(canvas);
        if (!mLimitRect.isEmpty()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.YELLOW);
            // The width and dash lengths are divided by allScale, so the border stays 1.5 dp wide
            // with 6 dp dashes and 4 dp gaps at any zoom.
            mPaint.setStrokeWidth(1.5f * mDensity / allScale());
            mPaint.setPathEffect(new DashPathEffect(new float[]{6 * mDensity / allScale(), 4 * mDensity / allScale()}, 0));
            canvas.drawRect(mLimitRect, mPaint);
            // Cleared because the zoomer ring is drawn with the same paint and must be solid.
            mPaint.setPathEffect(null);
        }
        canvas.restore();
        // Drawn after restore, in plain view coordinates, over the image. The limit border does
        // not appear inside the zoomer.
        drawZoomer(canvas);
    }

    /** 画画时在角落显示手指下方区域的放大图，手指靠近左上角时移到右上角 */
    private void drawZoomer(Canvas canvas) {
        // Shown only while a finger is down, an item is in progress, the zoomer is enabled and its
        // scale is above 0.
        if (!mZoomerEnabled || mZoomerScale <= 0 || !mTouching || mDrawingItem == null) return;
        // Example: a 1080-pixel-wide portrait view with density 3 gives radius 180 and center
        // (204, 204). A touch with both x and y below 384 moves the center to x 1080 − 204 = 876.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        float cx = radius + 8 * mDensity, cy = radius + 8 * mDensity;
        if (mTouchX < cx + radius && mTouchY < cy + radius) cx = getWidth() - cx;
        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        // The black fill shows wherever the magnified area runs past the image.
        canvas.drawColor(Color.BLACK);
        canvas.translate(cx, cy);
        // Magnifies mZoomerScale times the current on-screen size, then shifts so the image point
        // under the finger sits at the circle's center.
        canvas.scale(allScale() * mZoomerScale, allScale() * mZoomerScale);
        canvas.translate(-toX(mTouchX), -toY(mTouchY));
        drawDoodle(canvas);
        canvas.restore();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * mDensity);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }
}
