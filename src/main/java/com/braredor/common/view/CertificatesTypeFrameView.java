/*
 * Draws a camera viewfinder for photographing a certificate: the area outside a centred frame is
 * darkened, white corner marks outline the frame, and a hint line is written below it. setFileType
 * stores the subtype, builds the hint from a string resource and the subtype's name, then
 * invalidates. onDraw reads the stored subtype through getRatio to size the frame on every pass.
 * Types 301, 307, 308 and 309 get one page-shaped frame, 304 gets a book-page frame with two
 * pages, and every other value gets a card frame with front and back.
 */
package com.braredor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.braredor.common.R;
import com.braredor.common.weight.FileTypeManager;

/**
 * 拍证件时的取景框：框外压暗，框的比例随证件子类型变化，框下写明当前拍哪一面。
 * 两面的证件（默认）先正面后反面；304 先首页后个人页；301/307/308/309 只有一页。
 */
public class CertificatesTypeFrameView extends View {
    /**
     * Width over height is about 1.585, so card frames are landscape; PAGE_RATIO is about 0.707
     * and BOOK_RATIO 0.72, both portrait.
     */
    private static final float CARD_RATIO = 85.6f / 54f;   // 卡片类 宽/高
    private static final float PAGE_RATIO = 210f / 297f;   // 整页类 宽/高
    private static final float BOOK_RATIO = 0.72f;         // 户口本内页 宽/高

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFrame = new RectF();
    private final Path mMaskPath = new Path();
    /**
     * Starts at 302, which falls to the card case; the hint stays empty until setFileType is
     * called.
     */
    private int mChildType = 302;
    private String mTips = "";

    public CertificatesTypeFrameView(Context context) {
        this(context, null);
    }

    public CertificatesTypeFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mMaskPaint.setColor(Color.argb(120, 0, 0, 0));
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(15 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param childType 证件子类型 301-309
     * @param isFront   true 拍第一面，false 拍第二面
     */
    public void setFileType(int childType, boolean isFront) {
        mChildType = childType;
        String name = String.valueOf(FileTypeManager.getFileNameType(childType));
        int res;
        // Single-page types are tested first, so isFront is ignored for them.
        if (isSinglePage(childType)) {
            res = R.string.str_view_cert_single;
        } else if (childType == 304) {
            res = isFront ? R.string.str_view_cert_book_home : R.string.str_view_cert_book_person;
        } else {
            res = isFront ? R.string.str_view_cert_front : R.string.str_view_cert_back;
        }
        // The subtype's name is passed as the format argument of whichever hint resource was
        // picked above.
        mTips = getResources().getString(res, name);
        invalidate();
    }

    private static boolean isSinglePage(int childType) {
        return childType == 301 || childType == 307 || childType == 308 || childType == 309;
    }

    private float getRatio() {
        if (isSinglePage(mChildType)) return PAGE_RATIO;
        if (mChildType == 304) return BOOK_RATIO;
        return CARD_RATIO;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        float ratio = getRatio();
        // The frame takes 86% of the width, but its height is capped at 70% of the view; e.g. a
        // 1000x1600 view gives a card frame of 860x543, while a page frame would be 1216 tall, so
        // it becomes 1120 tall and about 792 wide.
        float frameW = w * 0.86f;
        float frameH = frameW / ratio;
        if (frameH > h * 0.7f) {
            frameH = h * 0.7f;
            frameW = frameH * ratio;
        }
        float left = (w - frameW) / 2f, top = (h - frameH) / 2f;
        mFrame.set(left, top, left + frameW, top + frameH);

        // 框外压暗
        mMaskPath.reset();
        // With EVEN_ODD, points inside the frame are covered by both rectangles and stay clear, so
        // only the border area around the frame is painted.
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mMaskPath.addRect(0, 0, w, h, Path.Direction.CW);
        mMaskPath.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(mMaskPath, mMaskPaint);

        // 四个角
        float c = Math.min(frameW, frameH) / 8f;
        // Each corner arm is one eighth of the shorter frame side, drawn as two lines running from
        // each corner along its edges.
        canvas.drawLine(mFrame.left, mFrame.top, mFrame.left + c, mFrame.top, mCornerPaint);
        canvas.drawLine(mFrame.left, mFrame.top, mFrame.left, mFrame.top + c, mCornerPaint);
        canvas.drawLine(mFrame.right, mFrame.top, mFrame.right - c, mFrame.top, mCornerPaint);
        canvas.drawLine(mFrame.right, mFrame.top, mFrame.right, mFrame.top + c, mCornerPaint);
        canvas.drawLine(mFrame.left, mFrame.bottom, mFrame.left + c, mFrame.bottom, mCornerPaint);
        canvas.drawLine(mFrame.left, mFrame.bottom, mFrame.left, mFrame.bottom - c, mCornerPaint);
        canvas.drawLine(mFrame.right, mFrame.bottom, mFrame.right - c, mFrame.bottom, mCornerPaint);
        canvas.drawLine(mFrame.right, mFrame.bottom, mFrame.right, mFrame.bottom - c, mCornerPaint);

        // The baseline sits two text sizes below the frame's bottom edge, and it is centred on the
        // view because the paint is aligned CENTER.
        canvas.drawText(mTips, w / 2f, mFrame.bottom + mTextPaint.getTextSize() * 2f, mTextPaint);
    }
}
