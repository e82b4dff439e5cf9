// Stand-in for the SmartCropper library (me.pqpo.smartcropperlib, not served here): an image view
// with a four-corner crop frame (corners in bitmap pixels: top left, top right, bottom right,
// bottom left). Corners are dragged by touch (or the whole frame when pointAloneMove is off);
// with dragLimit on, a drag may not make the frame concave. setImageToCrop finds the document
// corners when auto scan is on; rotate() turns the picture and frame a quarter turn.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jk.camera.BitmapUtils;
import com.jk.camera.ImageNativeUtils;

public class CropImageView extends ImageView {

    public interface OnMoveListener {
        void move();
    }

    private static final int SCAN_SIZE = 512;
    private static final int WHOLE = 4;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private Bitmap bitmap;
    private Point[] points;
    private boolean dragLimit = true;
    private boolean pointAloneMove = true;
    private boolean autoScan = true;
    private OnMoveListener onMoveListener;
    private int dragging = -1;
    private boolean moved;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        float d = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#3A7BFF"));
        linePaint.setStrokeWidth(2 * d);
        linePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(Color.WHITE);
        maskPaint.setColor(0x66000000);
    }

    public void setImageToCrop(Bitmap bm) {
        points = null;
        setImageBitmap(bm);
        if (bm != null && autoScan) {
            setCropPoints(toPoints(ImageNativeUtils.findCorners(bm, SCAN_SIZE)));
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        if (points == null) {
            setFullImgCrop();
        } else {
            setCropPoints(points);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setFullImgCrop() {
        int w = bitmap == null ? 0 : bitmap.getWidth(), h = bitmap == null ? 0 : bitmap.getHeight();
        points = new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        invalidate();
    }

    public void setCropPoints(Point[] cropPoints) {
        if (cropPoints == null || cropPoints.length < 4 || bitmap == null) {
            setFullImgCrop();
            return;
        }
        Point[] p = new Point[4];
        for (int i = 0; i < 4; i++) {
            p[i] = cropPoints[i] == null ? new Point() : new Point(clampX(cropPoints[i].x), clampY(cropPoints[i].y));
        }
        points = p;
        invalidate();
    }

    public Point[] getCropPoints() {
        if (points == null) setFullImgCrop();
        Point[] copy = new Point[4];
        for (int i = 0; i < 4; i++) copy[i] = new Point(points[i]);
        return copy;
    }

    public void setDragLimit(boolean dragLimit) {
        this.dragLimit = dragLimit;
    }

    public void setPointAloneMove(boolean pointAloneMove) {
        this.pointAloneMove = pointAloneMove;
    }

    public void setAutoScanEnable(boolean autoScan) {
        this.autoScan = autoScan;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.onMoveListener = listener;
    }

    /** Turns the picture a quarter turn clockwise; the frame turns with it. */
    public void rotate() {
        if (bitmap == null) return;
        int h = bitmap.getHeight();
        Point[] old = getCropPoints();
        Point[] p = new Point[4];
        // After a clockwise turn the old bottom-left corner is the new top-left one.
        for (int i = 0; i < 4; i++) {
            Point o = old[(i + 3) % 4];
            p[i] = new Point(h - o.y, o.x);
        }
        bitmap = BitmapUtils.INSTANCE.rotateBitmapByDegree(bitmap, 90);
        super.setImageBitmap(bitmap);
        points = p;
        invalidate();
    }

    // ---------------------------------------------------------------- drawing and touch

    private float scale() {
        float aw = getWidth() - getPaddingLeft() - getPaddingRight();
        float ah = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(aw / bitmap.getWidth(), ah / bitmap.getHeight());
    }

    private float offX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * scale()) / 2;
    }

    private float offY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || points == null || getWidth() == 0) return;
        float s = scale(), ox = offX(), oy = offY();
        Path quad = new Path();
        for (int i = 0; i < 4; i++) {
            float x = ox + points[i].x * s, y = oy + points[i].y * s;
            if (i == 0) quad.moveTo(x, y);
            else quad.lineTo(x, y);
        }
        quad.close();
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(ox, oy, ox + bitmap.getWidth() * s, oy + bitmap.getHeight() * s, Path.Direction.CW);
        mask.addPath(quad);
        canvas.drawPath(mask, maskPaint);
        canvas.drawPath(quad, linePaint);
        float r = 8 * getResources().getDisplayMetrics().density;
        for (Point p : points) {
            canvas.drawCircle(ox + p.x * s, oy + p.y * s, r, handlePaint);
            canvas.drawCircle(ox + p.x * s, oy + p.y * s, r, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || points == null || getWidth() == 0) return super.onTouchEvent(e);
        float s = scale();
        float ix = (e.getX() - offX()) / s, iy = (e.getY() - offY()) / s;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = nearestCorner(e.getX(), e.getY());
                if (dragging < 0 && !pointAloneMove && inside(points, ix, iy)) dragging = WHOLE;
                if (dragging < 0) return false;
                moved = false;
                lastX = ix;
                lastY = iy;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == WHOLE) {
                    int dx = Math.round(ix - lastX), dy = Math.round(iy - lastY);
                    for (Point p : points) {
                        dx = Math.max(-p.x, Math.min(bitmap.getWidth() - p.x, dx));
                        dy = Math.max(-p.y, Math.min(bitmap.getHeight() - p.y, dy));
                    }
                    for (Point p : points) p.offset(dx, dy);
                    lastX += dx;
                    lastY += dy;
                    moved |= dx != 0 || dy != 0;
                } else if (dragging >= 0) {
                    Point old = new Point(points[dragging]);
                    points[dragging].set(clampX(Math.round(ix)), clampY(Math.round(iy)));
                    if (dragLimit && !convex(points)) points[dragging].set(old.x, old.y);
                    moved |= !old.equals(points[dragging].x, points[dragging].y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging >= 0 && moved;
                dragging = -1;
                if (was && onMoveListener != null) onMoveListener.move();
                return true;
            default:
                return true;
        }
    }

    private int nearestCorner(float vx, float vy) {
        float s = scale(), ox = offX(), oy = offY();
        float best = 28 * getResources().getDisplayMetrics().density;
        best *= best;
        int idx = -1;
        for (int i = 0; i < 4; i++) {
            float dx = ox + points[i].x * s - vx, dy = oy + points[i].y * s - vy;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                idx = i;
            }
        }
        return idx;
    }

    private static boolean convex(Point[] p) {
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = p[i], b = p[(i + 1) % 4], c = p[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            int sg = Long.signum(cross);
            if (sg == 0) continue;
            if (sign != 0 && sg != sign) return false;
            sign = sg;
        }
        return sign != 0;
    }

    private static boolean inside(Point[] p, float x, float y) {
        boolean in = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            if ((p[i].y > y) != (p[j].y > y)
                    && x < (p[j].x - p[i].x) * (y - p[i].y) / (float) (p[j].y - p[i].y) + p[i].x) in = !in;
        }
        return in;
    }

    private int clampX(int x) {
        return Math.max(0, Math.min(bitmap == null ? 0 : bitmap.getWidth(), x));
    }

    private int clampY(int y) {
        return Math.max(0, Math.min(bitmap == null ? 0 : bitmap.getHeight(), y));
    }

    private static Point[] toPoints(long[] q) {
        if (q == null || q.length < 8) return null;
        Point[] p = new Point[4];
        for (int i = 0; i < 4; i++) p[i] = new Point((int) q[2 * i], (int) q[2 * i + 1]);
        return p;
    }
}
