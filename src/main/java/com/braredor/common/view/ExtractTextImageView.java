/*
 * Zoomable image view that outlines each recognised text line and lets the user pick a line. Line
 * locations stay in original-image pixels. imageToView builds one matrix from those pixels to view
 * coordinates; onDraw uses it forward to place the boxes, and onTap inverts it to hit-test a tap.
 * Taps arrive from a GestureDetector when zoom is off, or from the zoomer's tap listener set in
 * setZoomEnabled. The selected index is shared by onTap, translateImage and onDraw, and it is
 * filled in only while isSoftInputShow(true) is in effect.
 */
package com.braredor.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.braredor.common.http.bean.ReadReportBean;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.zoom.ImageZoomer;

/**
 * 可缩放的 OCR 原图：给每一行识别出的文字画框。点中某一行时记下它的序号并回调
 * OnPointClickListener；键盘弹出（编辑文字）时，translateImage 把图片移到正在编辑的那一行并高亮。
 * 行坐标是原图像素（与 setImageBitmap 的图片一致）。
 */
public class ExtractTextImageView extends SketchImageView {

    public interface OnPointClickListener {
        void onClick();
    }

    /**
     * Kept by reference, not copied, so text edits on the beans reach both getPoints and
     * getOriPoints.
     */
    private List<ReadReportBean.WordsResultDTO> mPoints = new ArrayList<>();
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mTapDetector;
    private OnPointClickListener mListener;
    /**
     * Reset to 0 by setPoints; changed by a hit in onTap or by translateImage.
     */
    private int mSelectPos = 0;
    private boolean mSoftInputShow;

    public ExtractTextImageView(Context context) {
        this(context, null);
    }

    public ExtractTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setColor(Color.parseColor("#3D7BFF"));
        mBoxPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        mSelectPaint.setStyle(Paint.Style.FILL);
        mSelectPaint.setColor(Color.argb(80, 61, 123, 255));
        // 未开启缩放时自己识别单击；开启后由 ImageZoomer 的单击回调处理
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep receiving the gesture and report
                // the single tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setPoints(List<ReadReportBean.WordsResultDTO> points) {
        // Selection returns to the first line for each new list.
        mPoints = points != null ? points : new ArrayList<ReadReportBean.WordsResultDTO>();
        mSelectPos = 0;
        invalidate();
    }

    /** 各行文字（可直接改其中的文字，改动会被 getOriPoints 一并带出保存） */
    public List<ReadReportBean.WordsResultDTO> getPoints() {
        return mPoints;
    }

    /** 按原图坐标保存的各行，与 setPoints 传入的是同一组对象 */
    public List<ReadReportBean.WordsResultDTO> getOriPoints() {
        return mPoints;
    }

    /** 最近一次点中（或被 translateImage 定位）的行号 */
    public int getSelectPos() {
        return mSelectPos;
    }

    public void setOnPointClickListener(OnPointClickListener listener) {
        mListener = listener;
    }

    /** 键盘显示时高亮当前编辑行，隐藏时恢复普通框 */
    public void isSoftInputShow(boolean show) {
        mSoftInputShow = show;
        invalidate();
    }

    /** 把图片移到这一行（放大后居中），并选中它 */
    public void translateImage(ReadReportBean.WordsResultDTO bean) {
        // indexOf compares with equals; a bean not in the list leaves both the selection and the
        // image position unchanged.
        int index = mPoints.indexOf(bean);
        if (index < 0) return;
        mSelectPos = index;
        RectF rect = lineRect(bean);
        if (rect != null && isZoomEnabled() && getZoomer() != null) {
            float f = drawableFactor();
            // The zoomer takes drawable coordinates, so the line centre is scaled by
            // drawableFactor before it is centred with animation.
            getZoomer().location(rect.centerX() * f, rect.centerY() * f, true);
        }
        invalidate();
    }

    @Override
    public void setZoomEnabled(boolean enabled) {
        super.setZoomEnabled(enabled);
        // The zoomer is read after the super call so it reflects the new state; the tap listener
        // is set only when enabling.
        ImageZoomer zoomer = getZoomer();
        if (enabled && zoomer != null) {
            zoomer.setOnViewTapListener(new ImageZoomer.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onTap(x, y);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoom is on, the zoomer's listener delivers taps, so the detector is bypassed.
        if (isZoomEnabled()) return super.onTouchEvent(event);
        return mTapDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** 原图像素与 Drawable 坐标之比（Drawable 可能按屏幕密度缩放过） */
    private float drawableFactor() {
        Drawable d = getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            // E.g. a 1000 px wide bitmap shown with an intrinsic width of 1500 gives 1.5; any
            // drawable that is not a bitmap gives 1.
            if (b != null && b.getWidth() > 0) return (float) d.getIntrinsicWidth() / b.getWidth();
        }
        return 1f;
    }

    /** 原图坐标到 View 坐标 */
    private Matrix imageToView() {
        Matrix m = new Matrix();
        if (isZoomEnabled() && getZoomer() != null) {
            getZoomer().getDrawMatrix(m);
        } else {
            m.set(getImageMatrix());
        }
        float f = drawableFactor();
        // preScale applies first, converting image pixels to drawable units, and the padding
        // offset is added last, in view space.
        m.preScale(f, f);
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    private static RectF lineRect(ReadReportBean.WordsResultDTO bean) {
        if (bean == null || bean.getLocation() == null) return null;
        ReadReportBean.WordsResultDTO.LocationDTO l = bean.getLocation();
        float left = (float) l.getLeft(), top = (float) l.getTop();
        return new RectF(left, top, left + (float) l.getWidth(), top + (float) l.getHeight());
    }

    private void onTap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with zero scale, means no tap can be
        // mapped.
        if (!imageToView().invert(inverse)) return;
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The slack is 4 image pixels on each side; the first line in list order that contains the
        // point wins, so overlapping boxes resolve to the earlier line.
        float slack = 4f;
        for (int i = 0; i < mPoints.size(); i++) {
            RectF r = lineRect(mPoints.get(i));
            if (r != null) {
                r.inset(-slack, -slack);
                if (r.contains(p[0], p[1])) {
                    mSelectPos = i;
                    invalidate();
                    if (mListener != null) mListener.onClick();
                    return;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Boxes are mapped with the current matrix on each frame, so they follow zoom and pan.
        if (getDrawable() == null || mPoints.isEmpty()) return;
        Matrix m = imageToView();
        for (int i = 0; i < mPoints.size(); i++) {
            RectF r = lineRect(mPoints.get(i));
            if (r == null) continue;
            m.mapRect(r);
            // The fill is drawn before the outline so the outline stays visible over it.
            if (mSoftInputShow && i == mSelectPos) {
                canvas.drawRect(r, mSelectPaint);
            }
            canvas.drawRect(r, mBoxPaint);
        }
    }
}
