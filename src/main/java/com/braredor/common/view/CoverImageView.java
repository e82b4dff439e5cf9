/*
 * Shows a counting result over a bitmap and exports it at full resolution. Every drawing step in
 * drawContent uses original-image pixels: onDraw wraps it in the fit-centre matrix from
 * updateMatrix, while getCurCancas runs it unscaled on a new bitmap of the image's size. Touches
 * are mapped back through the inverted matrix into image pixels, where onTap either removes a hit
 * mark from the shared point lists or appends a new one to the second list, and the listener hears
 * only of real changes. setImageBitmap must come first: without a bitmap nothing is drawn, export
 * returns null and touches are not consumed.
 */
package com.braredor.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braredor.common.bean.SteelTubeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 计数结果图：在图片上给每个识别出的物体画一个带序号的圆点。
 * 第一组点是识别结果（getPoints），第二组是用户补上的点（getPoints2）。
 * 点在已有圆点上删除该点，点在计数框内的空白处补一个点，然后回调 OnPointClickListener。
 * 图片底部写上计数详情、单位、备注、应用名和时间；getCurCancas 按原图分辨率画出这一切。
 */
public class CoverImageView extends View {

    /**
     * Called only after a tap added or removed a mark; it carries no arguments, so the new state
     * must be read from the lists.
     */
    public interface OnPointClickListener {
        void onClick();
    }

    private final List<SteelTubeBean> mPoints = new ArrayList<>();
    private final List<SteelTubeBean> mPoints2 = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Matrix mMatrix = new Matrix();
    private Bitmap mBitmap;
    /**
     * Upper bound for the measured height in px; 0 or less means no cap.
     */
    private int mMaxHeight;
    private String mDetail = "", mCompany = "", mRemark = "", mAppName = "", mTime = "";
    private OnPointClickListener mListener;
    /**
     * Down position, compared on ACTION_UP to tell a tap from a drag.
     */
    private float mDownX, mDownY;

    public CoverImageView(Context context) {
        this(context, null);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    /**
     * @param height 可用于显示图片的最大高度（px）
     */
    public void setImageBitmap(Bitmap bitmap, int height) {
        mBitmap = bitmap;
        mMaxHeight = height;
        requestLayout();
        invalidate();
    }

    /** 计数框（原图像素） */
    public void setRect(int left, int top, int right, int bottom) {
        // Corners are sorted so left<=right and top<=bottom; a rectangle with zero width or height
        // then counts as empty, and taps are accepted anywhere on the image.
        mRect.set(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
        invalidate();
    }

    /** 复制两组点；传入的列表之后不会被修改，可用来"重置" */
    public void setPoints(List<SteelTubeBean> points, List<SteelTubeBean> points2) {
        // The lists are copied, but the beans inside them are the same objects the caller passed.
        mPoints.clear();
        mPoints2.clear();
        if (points != null) mPoints.addAll(points);
        if (points2 != null) mPoints2.addAll(points2);
        invalidate();
    }

    /**
     * Returns the live list, so changes made by the caller show on the next draw and in
     * getPointsSize.
     */
    public List<SteelTubeBean> getPoints() {
        return mPoints;
    }

    public List<SteelTubeBean> getPoints2() {
        return mPoints2;
    }

    public int getPointsSize() {
        return mPoints.size() + mPoints2.size();
    }

    public void setOtherText(String detail, String company, String remark) {
        mDetail = detail == null ? "" : detail;
        mCompany = company == null ? "" : company;
        mRemark = remark == null ? "" : remark;
        invalidate();
    }

    public void setAppName(String appName) {
        mAppName = appName == null ? "" : appName;
        invalidate();
    }

    public void setTime(String time) {
        mTime = time == null ? "" : time;
        invalidate();
    }

    public void setOnPointClickListener(OnPointClickListener listener) {
        mListener = listener;
    }

    /** 按原图分辨率画出的结果图（图片、计数框、圆点、底部文字） */
    public Bitmap getCurCancas() {
        if (mBitmap == null) return null;
        // The output has the original size, so drawContent draws at scale 1 and marks and text
        // land on their image-pixel positions.
        Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(out));
        return out;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int desired = 0;
        if (mBitmap != null && mBitmap.getWidth() > 0) {
            // Height follows the bitmap's aspect at the given width; e.g. a 1000x2000 bitmap at
            // width 500 wants 1000. That value is cut to mMaxHeight if smaller, then resolveSize
            // applies the parent's limit.
            desired = Math.round((float) mBitmap.getHeight() * width / mBitmap.getWidth());
            if (mMaxHeight > 0) desired = Math.min(desired, mMaxHeight);
        }
        setMeasuredDimension(width, resolveSize(desired, heightMeasureSpec));
    }

    /** 原图坐标到 View 坐标：等比缩放到 View 内并居中 */
    private void updateMatrix() {
        mMatrix.reset();
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // Fit-centre: the smaller axis scale wins and the leftover space is split evenly; a
        // 2000x1000 bitmap in a 1000x800 view gets s=0.5 and an offset of (0,150).
        float s = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mMatrix.setScale(s, s);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * s) / 2f, (getHeight() - mBitmap.getHeight() * s) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        updateMatrix();
        canvas.save();
        canvas.concat(mMatrix);
        drawContent(canvas);
        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        // Sizes scale with the image: a 3600 px long side gives unit 10, so the dashes are 60 on
        // and 40 off and the text is 110 px.
        float unit = Math.max(bw, bh) / 360f;
        canvas.drawBitmap(mBitmap, 0, 0, null);

        if (!mRect.isEmpty()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1.5f * unit);
            mPaint.setColor(Color.parseColor("#FFC107"));
            mPaint.setPathEffect(new DashPathEffect(new float[]{6 * unit, 4 * unit}, 0));
            canvas.drawRect(mRect, mPaint);
            // The path effect is cleared because mPaint is reused for the filled marks and the
            // bottom strip.
            mPaint.setPathEffect(null);
        }

        // Numbering runs on across both lists: with 3 recognised points, the first added point is
        // labelled 4.
        int index = 1;
        for (SteelTubeBean bean : mPoints) drawMark(canvas, bean, index++, Color.argb(170, 76, 175, 80));
        for (SteelTubeBean bean : mPoints2) drawMark(canvas, bean, index++, Color.argb(170, 255, 152, 0));

        // 底部信息条
        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(mDetail)) lines.add(mDetail);
        if (!TextUtils.isEmpty(mCompany)) lines.add(mCompany);
        if (!TextUtils.isEmpty(mRemark)) lines.add(mRemark);
        // trim drops the two spaces when either part is empty, and it gives an empty string, hence
        // no line, when both are empty.
        String sign = (mAppName + "  " + mTime).trim();
        if (!TextUtils.isEmpty(sign)) lines.add(sign);
        if (lines.isEmpty()) return;
        float textSize = 11 * unit;
        float lineH = textSize * 1.4f;
        // The strip height is one lineH per line plus 0.6 text sizes; with unit 10 and two lines,
        // the strip starts 308+66=374 px above the bottom.
        float top = bh - lineH * lines.size() - textSize * 0.6f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(120, 0, 0, 0));
        canvas.drawRect(0, top, bw, bh, mPaint);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), 8 * unit, top + lineH * (i + 1) - textSize * 0.2f, mTextPaint);
        }
        // Alignment is restored because drawMark relies on CENTER to centre numbers on their
        // circles.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawMark(Canvas canvas, SteelTubeBean bean, int number, int color) {
        float cx = (float) bean.getX() + (float) bean.getW() / 2f;
        float cy = (float) bean.getY() + (float) bean.getH() / 2f;
        float r = radius(bean);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        canvas.drawCircle(cx, cy, r, mPaint);
        // Numbers of three or more digits use a smaller size so they fit inside the circle.
        mTextPaint.setTextSize(r * (number < 100 ? 1.1f : 0.8f));
        // Shifting the baseline by half of ascent plus descent centres the digits vertically on
        // cy.
        canvas.drawText(String.valueOf(number), cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f, mTextPaint);
    }

    private float radius(SteelTubeBean bean) {
        // The radius is 40% of the smaller box side, at least 4 px; a 30x50 box gives 12.
        return Math.max(4f, Math.min((float) bean.getW(), (float) bean.getH()) * 0.4f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the touch is not consumed.
        if (mBitmap == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            // The down event must be consumed, or ACTION_UP will not arrive.
            return true;
        }
        // A tap is an up within 10 dp of the down point; longer moves are ignored but still
        // consumed.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < 10 * getResources().getDisplayMetrics().density) {
            // The matrix is rebuilt so the inverse matches the current view size before the view
            // point is mapped to image pixels.
            updateMatrix();
            Matrix inverse = new Matrix();
            mMatrix.invert(inverse);
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            if (onTap(p[0], p[1]) && mListener != null) {
                mListener.onClick();
            }
            return true;
        }
        return true;
    }

    /** 点中已有圆点就删除，否则在计数框（没有框时为整图）内补一个点；有变化返回 true */
    private boolean onTap(float x, float y) {
        // The second list is searched first because it is drawn later, on top; at most one mark is
        // removed per tap.
        if (removeAt(mPoints2, x, y) || removeAt(mPoints, x, y)) {
            invalidate();
            return true;
        }
        // Without a counting rectangle, the whole image bounds count, edges included.
        boolean inside = mRect.isEmpty()
                ? x >= 0 && y >= 0 && x <= mBitmap.getWidth() && y <= mBitmap.getHeight()
                : mRect.contains(x, y);
        if (!inside) return false;
        // 新点的大小取已有点的平均值
        float w = 0, h = 0;
        int n = getPointsSize();
        for (SteelTubeBean b : mPoints) { w += (float) b.getW(); h += (float) b.getH(); }
        for (SteelTubeBean b : mPoints2) { w += (float) b.getW(); h += (float) b.getH(); }
        // With no marks, the default size is 1/30 of the long side, e.g. 100 px for 3000;
        // otherwise the mean box is used, e.g. 40x40 and 60x60 give 50x50.
        int size = Math.max(mBitmap.getWidth(), mBitmap.getHeight()) / 30;
        int bw = n > 0 ? Math.round(w / n) : size;
        int bh = n > 0 ? Math.round(h / n) : size;
        SteelTubeBean bean = new SteelTubeBean();
        // x and y are the box's top-left corner, so the box is shifted by half its size to put its
        // centre on the tap.
        bean.setX(Math.round(x - bw / 2f));
        bean.setY(Math.round(y - bh / 2f));
        bean.setW(bw);
        bean.setH(bh);
        mPoints2.add(bean);
        invalidate();
        return true;
    }

    private boolean removeAt(List<SteelTubeBean> list, float x, float y) {
        // 后画的在上面，从后往前找
        for (int i = list.size() - 1; i >= 0; i--) {
            SteelTubeBean b = list.get(i);
            float cx = (float) b.getX() + (float) b.getW() / 2f;
            float cy = (float) b.getY() + (float) b.getH() / 2f;
            // The hit radius is at least 1/120 of the long side, e.g. 20 px on a 2400 px image, so
            // tiny marks stay tappable.
            float r = Math.max(radius(b), Math.max(mBitmap.getWidth(), mBitmap.getHeight()) / 120f);
            if (Math.hypot(x - cx, y - cy) <= r) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }
}
