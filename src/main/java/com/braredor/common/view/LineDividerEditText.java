/*
 * Draws evenly spaced horizontal rules under an editable text field, one under each text line and
 * continuing down to fill the empty height, and reports each cursor or selection change to one
 * listener. onDraw paints the rules first and then lets the superclass draw the text over them.
 * The listener can be set or replaced at any time and is skipped while it is null.
 */
package com.braredor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带横线的输入框（像信纸），光标/选区变化时通知监听者。
 */
public class LineDividerEditText extends AppCompatEditText {
    /**
     * Paint for the rules. Its color and stroke width are set once in the two-argument
     * constructor, which the one-argument constructor also reaches.
     */
    private final Paint mLinePaint = new Paint();
    private OnSelectionChangeListener mSelectionChangeListener;

    /**
     * Receives only the selection start, which is the cursor position when nothing is selected.
     * The selection end is dropped.
     */
    public interface OnSelectionChangeListener {
        void onChange(int selStart);
    }

    public LineDividerEditText(Context context) {
        this(context, null);
    }

    public LineDividerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        // Stroke is one density-independent pixel but never thinner than one physical pixel:
        // density 3 gives 3 px, and density 0.75 gives 1 px.
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        mSelectionChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 父类构造期间也会回调，此时监听者还没设置
        if (mSelectionChangeListener != null) {
            mSelectionChangeListener.onChange(selStart);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rules use the same line height as the text, so each rule stays under its text line. A
        // zero height skips drawing instead of dividing by zero below.
        int lineHeight = getLineHeight();
        if (lineHeight > 0) {
            int left = getPaddingLeft();
            int right = getWidth() - getPaddingRight();
            // 文字行之外也画满整个高度
            int count = Math.max(getLineCount(), (getHeight() - getPaddingTop() - getPaddingBottom()) / lineHeight);
            // getLineBounds returns the baseline of the first text line. With no layout lines yet,
            // the first baseline is taken as one line height below the top padding.
            int baseline = getLineCount() > 0 ? getLineBounds(0, null) : getPaddingTop() + lineHeight;
            for (int i = 0; i < count; i++) {
                // Adding the paint's descent, which is positive, puts each rule just below the
                // descenders of line i.
                float y = baseline + i * lineHeight + getPaint().descent();
                canvas.drawLine(left, y, right, y, mLinePaint);
            }
        }
        // Runs after the rules are drawn, so the text is painted on top of them.
        super.onDraw(canvas);
    }
}
