/*
 * Stores every tapped point in original-bitmap pixels and maps between view and bitmap space with
 * a matrix. That matrix is rebuilt on each use from the bitmap-to-drawable ratio, the ImageView
 * image matrix and the padding. A touch that starts within 20 dp of a point drags it once it
 * passes the touch slop; otherwise a release inside the bitmap appends a point and empties the
 * redo stack. Every change to points, reference length or image empties mArea, so getArea only
 * ever returns a result computed from the current marks. The same drawMarks code paints on screen
 * and on the exported copy, with sizes scaled for each canvas.
 */
package com.braredor.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.braredor.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 面积测量：在图片上逐点落点。
 * 前两个点是参考线，它的实际长度由 setLineWidth 给出；之后的点依次连成要测量的轮廓。
 * check() 用鞋带公式算出轮廓围成的像素面积，再按参考线换算成实际单位的面积，然后回调 goResult。
 * 点坐标都按原图像素保存，支持撤销/重做/清空，已落的点可以拖动微调。
 */
public class AreaView extends AppCompatImageView {

    public interface LineClickListener {
        /** 落下一个点之后（或清空后），用来同步撤销/重做按钮 */
        void canvasPoint();

        /** 参考线画好了（或点了参考线），需要输入它的实际长度 */
        void setLineWidth();

        /** 当前步骤的提示 */
        void getStep(String msg);

        /** 面积已算好 */
        void goResult();
    }

    /**
     * Number of leading points that belong to the reference line; every outline index starts here.
     */
    private static final int REF_POINTS = 2;

    /**
     * All placed points in bitmap pixels, reference endpoints first. Dragging changes these PointF
     * objects in place.
     */
    private final List<PointF> mPoints = new ArrayList<>();
    /**
     * Undone points, with the last one undone at the end. A new tap empties it, so redo cannot
     * replay onto a changed path.
     */
    private final List<PointF> mRedo = new ArrayList<>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Converts the dp-based mark sizes and the 20 dp grab radius into pixels.
     */
    private final float mDensity;
    private final int mTouchSlop;
    private Bitmap mBitmap;
    private LineClickListener mListener;
    /**
     * Real length of the reference line; 0 or less means it has not been entered yet, which blocks
     * check.
     */
    private float mLineLength;
    private String mUnit = "";
    /**
     * Formatted result of the last check, emptied by every edit that could change it.
     */
    private String mArea = "";

    // 触摸状态
    private int mDragIndex = -1;
    /**
     * Touch-down position in view pixels, compared against the touch slop to tell a tap from a
     * drag. mDragIndex holds the grabbed point's index, or -1 when the touch began away from every
     * point.
     */
    private float mDownX, mDownY;
    private boolean mMoved;

    public AreaView(Context context) {
        this(context, null);
    }

    public AreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix that FIT_CENTER produces is what bitmapToView combines with the bitmap
        // scale.
        setScaleType(ScaleType.FIT_CENTER);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mFillPaint.setStyle(Paint.Style.FILL);
        // Translucent blue fill for a closed outline.
        mFillPaint.setColor(Color.argb(70, 33, 150, 243));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The shadow keeps white labels readable on light parts of the image.
        mTextPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    public void setLineClickListener(LineClickListener listener) {
        mListener = listener;
        // Sends the current step hint at once, so a new listener starts in sync.
        updateStep();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // 换图后之前的点都不再对应
        mBitmap = bm;
        mPoints.clear();
        mRedo.clear();
        // The length is reset because the reference line is gone; mUnit is left as it was.
        mLineLength = 0;
        mArea = "";
        updateStep();
    }

    /** 设置参考线的实际长度和单位 */
    public void setLineWidth(float length, String unit) {
        // A non-positive length is accepted and makes check ask for the length again. The old area
        // is cleared because the scale has changed.
        mLineLength = length;
        mUnit = unit == null ? "" : unit;
        mArea = "";
        updateStep();
        invalidate();
    }

    /** 撤销最后一个点 */
    public void back() {
        if (mPoints.isEmpty()) return;
        // The removed point goes onto the redo stack so next can restore it. canvasPoint is not
        // called here.
        mRedo.add(mPoints.remove(mPoints.size() - 1));
        mArea = "";
        updateStep();
        invalidate();
    }

    /** 重做一个被撤销的点 */
    public void next() {
        if (mRedo.isEmpty()) return;
        mPoints.add(mRedo.remove(mRedo.size() - 1));
        mArea = "";
        // Redoing the second point completes the reference line again, so the length is requested
        // if it is still unknown, just as addPoint does.
        if (mPoints.size() == REF_POINTS && mLineLength <= 0 && mListener != null) {
            mListener.setLineWidth();
        }
        updateStep();
        invalidate();
    }

    public boolean isBack() {
        return !mPoints.isEmpty();
    }

    public boolean isNext() {
        return !mRedo.isEmpty();
    }

    /** 清空参考线、轮廓和长度，回到第一步 */
    public void clear() {
        mPoints.clear();
        mRedo.clear();
        mLineLength = 0;
        mUnit = "";
        mArea = "";
        updateStep();
        // Notifies after clearing, when isBack and isNext both return false.
        if (mListener != null) mListener.canvasPoint();
        invalidate();
    }

    /**
     * 计算面积：需要参考线、它的长度和至少三个轮廓点，缺哪样就提示哪样。
     */
    public void check() {
        // Checks run in order: reference line, then its length, then the outline. Each missing
        // piece shows its own hint and stops the check.
        if (mPoints.size() < REF_POINTS) {
            step(R.string.str_view_area_need_line);
            return;
        }
        PointF a = mPoints.get(0), b = mPoints.get(1);
        float refPx = (float) Math.hypot(a.x - b.x, a.y - b.y);
        // Endpoints less than one pixel apart give no usable scale and are treated like a missing
        // length.
        if (mLineLength <= 0 || refPx < 1f) {
            step(R.string.str_view_area_need_length);
            if (mListener != null) mListener.setLineWidth();
            return;
        }
        if (mPoints.size() - REF_POINTS < 3) {
            step(R.string.str_view_area_need_points);
            return;
        }
        // For example, a 200 px reference line set to 10 cm gives 0.05 cm per px, so a 4000 px²
        // outline becomes 4000 × 0.0025 = 10 cm².
        double perPx = mLineLength / refPx;
        double area = polygonArea() * perPx * perPx;
        // Locale.US keeps a dot as the decimal separator, giving results such as "10.00cm²".
        mArea = String.format(Locale.US, "%.2f", area) + mUnit + "²";
        invalidate();
        if (mListener != null) mListener.goResult();
    }

    /** 最近一次 check() 的结果，如 "12.50cm²"；没算过为空串 */
    public String getArea() {
        return mArea;
    }

    /** 原图加上参考线、轮廓和面积的标注 */
    public Bitmap getBitmap() {
        if (mBitmap == null) return null;
        // Marks are drawn on a mutable ARGB_8888 copy, so the displayed bitmap is left unmarked.
        Bitmap out = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // Mark sizes scale with the bitmap: one unit is the longer side divided by 360, so a 3600
        // px side gives unit 10 and a 30 px wide reference line.
        drawMarks(canvas, Math.max(out.getWidth(), out.getHeight()) / 360f);
        return out;
    }

    /** 轮廓（参考线之后的点）按鞋带公式算出的像素面积 */
    private double polygonArea() {
        double sum = 0;
        int n = mPoints.size();
        for (int i = REF_POINTS; i < n; i++) {
            PointF p = mPoints.get(i);
            // The last outline point wraps back to the first outline point, not to index 0, so the
            // reference points never join the polygon.
            PointF q = mPoints.get(i + 1 < n ? i + 1 : REF_POINTS);
            sum += (double) p.x * q.y - (double) q.x * p.y;
        }
        // abs makes the result the same for clockwise and anticlockwise order. For example, the
        // square (0,0),(10,0),(10,10),(0,10) sums to 200, giving 100.
        return Math.abs(sum) / 2d;
    }

    private void step(int res) {
        if (mListener != null) mListener.getStep(getResources().getString(res));
    }

    private void updateStep() {
        // The hint follows the same order that check enforces.
        if (mPoints.size() < REF_POINTS) {
            step(R.string.str_view_area_step_line);
        } else if (mLineLength <= 0) {
            step(R.string.str_view_area_need_length);
        } else {
            step(R.string.str_view_area_step_outline);
        }
    }

    /** 原图像素到 View 坐标的变换 */
    private Matrix bitmapToView() {
        Matrix m = new Matrix();
        Drawable d = getDrawable();
        // First scales bitmap pixels to the drawable's intrinsic size, which can differ from the
        // bitmap's size. Without a drawable or bitmap, only the image matrix and padding apply.
        if (d != null && mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            m.setScale((float) d.getIntrinsicWidth() / mBitmap.getWidth(), (float) d.getIntrinsicHeight() / mBitmap.getHeight());
        }
        // Applied after the bitmap scale and before the padding, because the image matrix places
        // the drawable inside the padded content area.
        m.postConcat(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    private PointF toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse maps a touch in view pixels back to bitmap pixels.
        bitmapToView().invert(inverse);
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return new PointF(pt[0], pt[1]);
    }

    private boolean inBitmap(PointF p) {
        // The edges count as inside, so a tap exactly on the border is kept.
        return mBitmap != null && p.x >= 0 && p.y >= 0 && p.x <= mBitmap.getWidth() && p.y <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches go to the normal ImageView handling.
        if (mBitmap == null) return super.onTouchEvent(event);
        Matrix m = bitmapToView();
        // View pixels per bitmap pixel; dividing by it keeps the grab radius at 20 dp on screen
        // whatever the zoom.
        float scale = m.mapRadius(1f);
        PointF p = toBitmap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                // A result of -1 means no point was grabbed, so releasing may place a new one.
                mDragIndex = nearestPoint(p, 20 * mDensity / scale);
                // Stops a scrolling parent from taking over the gesture, so drags stay with this
                // view.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the touch passes the slop, the gesture counts as moved for the rest of it,
                // so the release adds no point.
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) mMoved = true;
                if (mDragIndex >= 0 && mMoved) {
                    // 拖动已有点：限制在图片内
                    p.x = Math.max(0, Math.min(mBitmap.getWidth(), p.x));
                    p.y = Math.max(0, Math.min(mBitmap.getHeight(), p.y));
                    // The point is changed in place; moving a reference endpoint changes the scale
                    // used by the next check.
                    mPoints.get(mDragIndex).set(p);
                    mArea = "";
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // Tapping a reference endpoint without moving asks for the length again
                    // instead of adding a point; tapping an outline point does nothing.
                    if (mDragIndex >= 0 && mDragIndex < REF_POINTS && mPoints.size() >= REF_POINTS) {
                        // 点参考线的端点：重新输入长度
                        if (mListener != null) mListener.setLineWidth();
                    } else if (mDragIndex < 0 && inBitmap(p)) {
                        // Taps outside the bitmap are ignored.
                        addPoint(p);
                    }
                }
                mDragIndex = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragIndex = -1;
                return true;
        }
        // Other actions, such as extra pointers, are consumed with no effect.
        return true;
    }

    private int nearestPoint(PointF p, float radius) {
        int found = -1;
        // Only points within radius qualify. Because <= keeps replacing, a tie goes to the later
        // point.
        float best = radius;
        for (int i = 0; i < mPoints.size(); i++) {
            float d = (float) Math.hypot(mPoints.get(i).x - p.x, mPoints.get(i).y - p.y);
            if (d <= best) {
                best = d;
                found = i;
            }
        }
        return found;
    }

    private void addPoint(PointF p) {
        mPoints.add(p);
        // A new point invalidates the redo history.
        mRedo.clear();
        mArea = "";
        // The second point completes the reference line and triggers the length prompt.
        if (mPoints.size() == REF_POINTS && mListener != null) {
            mListener.setLineWidth();
        }
        updateStep();
        if (mListener != null) mListener.canvasPoint();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first point exists.
        if (mBitmap == null || mPoints.isEmpty()) return;
        Matrix m = bitmapToView();
        canvas.save();
        canvas.concat(m);
        // The canvas takes the bitmap-to-view matrix, so marks are drawn in bitmap pixels. Setting
        // unit to density divided by view pixels per bitmap pixel keeps strokes a fixed dp size on
        // screen.
        drawMarks(canvas, mDensity / m.mapRadius(1f));
        canvas.restore();
    }

    /**
     * 在原图坐标系里画标注。unit 为一个"屏幕 dp"对应的原图像素数，线宽字号都按它换算。
     */
    private void drawMarks(Canvas canvas, float unit) {
        int n = mPoints.size();
        // 轮廓
        if (n > REF_POINTS) {
            Path path = new Path();
            path.moveTo(mPoints.get(REF_POINTS).x, mPoints.get(REF_POINTS).y);
            for (int i = REF_POINTS + 1; i < n; i++) path.lineTo(mPoints.get(i).x, mPoints.get(i).y);
            if (n - REF_POINTS >= 3) {
                path.close();
                canvas.drawPath(path, mFillPaint);
            }
            mLinePaint.setColor(Color.parseColor("#2196F3"));
            mLinePaint.setStrokeWidth(2 * unit);
            canvas.drawPath(path, mLinePaint);
            mPointPaint.setColor(Color.parseColor("#2196F3"));
            for (int i = REF_POINTS; i < n; i++) canvas.drawCircle(mPoints.get(i).x, mPoints.get(i).y, 5 * unit, mPointPaint);
        }
        // 参考线
        mPointPaint.setColor(Color.parseColor("#FF5252"));
        // The reference line has its own colour. The first endpoint is drawn even when it is the
        // only point.
        mLinePaint.setColor(Color.parseColor("#FF5252"));
        mLinePaint.setStrokeWidth(3 * unit);
        PointF a = mPoints.get(0);
        canvas.drawCircle(a.x, a.y, 5 * unit, mPointPaint);
        if (n >= REF_POINTS) {
            PointF b = mPoints.get(1);
            canvas.drawLine(a.x, a.y, b.x, b.y, mLinePaint);
            canvas.drawCircle(b.x, b.y, 5 * unit, mPointPaint);
            if (mLineLength > 0) {
                mTextPaint.setTextSize(14 * unit);
                // Going through Float.toString and BigDecimal trims the label, so 10.0 shows as
                // "10" and 2.50 as "2.5".
                String label = new java.math.BigDecimal(Float.toString(mLineLength)).stripTrailingZeros().toPlainString() + mUnit;
                canvas.drawText(label, (a.x + b.x) / 2f, (a.y + b.y) / 2f - 8 * unit, mTextPaint);
            }
        }
        // 面积写在轮廓中心
        if (mArea.length() > 0 && n - REF_POINTS >= 3) {
            // The label is placed at the average of the outline vertices; the square
            // (0,0),(10,0),(10,10),(0,10) puts it at (5,5).
            float cx = 0, cy = 0;
            for (int i = REF_POINTS; i < n; i++) {
                cx += mPoints.get(i).x;
                cy += mPoints.get(i).y;
            }
            mTextPaint.setTextSize(16 * unit);
            canvas.drawText(mArea, cx / (n - REF_POINTS), cy / (n - REF_POINTS), mTextPaint);
        }
    }
}
