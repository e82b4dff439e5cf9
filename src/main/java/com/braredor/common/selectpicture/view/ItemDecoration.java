/*
 * Computes per-item spacing for a RecyclerView from dp values that the constructor converts to
 * pixels once. For a GridLayoutManager it splits the horizontal gap across columns by span index
 * and puts the vertical gap between rows. Any other layout manager is treated as a single
 * horizontal row with gaps between neighbours. The border setters only change fields that are read
 * during getItemOffsets, so a change applies on the next layout pass.
 */
package com.braredor.common.selectpicture.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格/横向列表的间距。
 * horizontalSpaceDp：同一行相邻两项的间距，verticalSpaceDp：相邻两行的间距；
 * setDrawBorderLeftAndRight / setDrawBorderTopAndBottom 为 true 时四周也留同样的间距。
 * color 不用（间距透明）。
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private boolean drawBorderLeftAndRight = false;
    private boolean drawBorderTopAndBottom = false;

    public ItemDecoration(Context context, int color, int horizontalSpaceDp, int verticalSpaceDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounding instead of truncating keeps gaps from shrinking on fractional densities. For
        // example, 5 dp at density 2.75 gives 13.75, which becomes 14 px.
        this.horizontalSpace = Math.round(horizontalSpaceDp * density);
        this.verticalSpace = Math.round(verticalSpaceDp * density);
    }

    public void setDrawBorderLeftAndRight(boolean drawBorderLeftAndRight) {
        this.drawBorderLeftAndRight = drawBorderLeftAndRight;
    }

    public void setDrawBorderTopAndBottom(boolean drawBorderTopAndBottom) {
        this.drawBorderTopAndBottom = drawBorderTopAndBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound report NO_POSITION. They get zero offsets rather
        // than feeding -1 into the span arithmetic.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Used only in the linear branch, to detect the last item so it can get the right border.
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            int spanCount = glm.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            int spanIndex = lookup.getSpanIndex(position, spanCount);
            int spanSize = lookup.getSpanSize(position);
            int row = lookup.getSpanGroupIndex(position, spanCount);
            int h = horizontalSpace;
            // 每列分到同样宽度：左右边距按所在列分摊
            if (drawBorderLeftAndRight) {
                // With borders, column i of n gets left h - i*h/n and right (i+1)*h/n. For n 3 and
                // h 30 this gives 30/10, 20/20 and 10/30, so each neighbour gap is 30 and both
                // outer edges are 30.
                outRect.left = h - spanIndex * h / spanCount;
                outRect.right = (spanIndex + spanSize) * h / spanCount;
            } else {
                // Without borders, n 3 and h 30 give left/right 0/20, 10/10 and 20/0. Every item
                // loses the same 20 px, and each inner gap is 30. Integer division can be off by a
                // pixel when h is not divisible by n.
                outRect.left = spanIndex * h / spanCount;
                outRect.right = h - (spanIndex + spanSize) * h / spanCount;
            }
            if (drawBorderTopAndBottom) {
                // Only the first row gets a top gap. Each later row gap comes from the bottom of
                // the row above, so gaps are never doubled.
                outRect.top = row == 0 ? verticalSpace : 0;
                outRect.bottom = verticalSpace;
            } else {
                // Without borders, the gap is the top of every row except the first, so nothing is
                // added above the first row or below the last.
                outRect.top = row == 0 ? 0 : verticalSpace;
                outRect.bottom = 0;
            }
        } else {
            // 横向列表
            boolean last = position == itemCount - 1;
            // Every item except the first gets a left gap, so gaps fall between neighbours.
            // Borders add the outer gap to the left of item 0 and to the right of the last item.
            outRect.left = position == 0 ? (drawBorderLeftAndRight ? horizontalSpace : 0) : horizontalSpace;
            outRect.right = last && drawBorderLeftAndRight ? horizontalSpace : 0;
            outRect.top = drawBorderTopAndBottom ? verticalSpace : 0;
            outRect.bottom = drawBorderTopAndBottom ? verticalSpace : 0;
        }
    }
}
