package com.braredor.common.selectpicture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表/网格间距。
 * horizontalSpaceDp：同一行相邻两项的间距，verticalSpaceDp：相邻两行的间距；
 * setDrawBorderLeftAndRight / setDrawBorderTopAndBottom 为 true 时四周也留同样的间距。
 * color 不为 0 时用该颜色填充间距。
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final Paint paint;
    private boolean drawBorderLeftAndRight = false;
    private boolean drawBorderTopAndBottom = false;

    public ItemDecoration(Context context, int color, int horizontalSpaceDp, int verticalSpaceDp) {
        float density = context.getResources().getDisplayMetrics().density;
        this.horizontalSpace = Math.round(horizontalSpaceDp * density);
        this.verticalSpace = Math.round(verticalSpaceDp * density);
        if (color != 0) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint = null;
        }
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
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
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
                outRect.left = h - spanIndex * h / spanCount;
                outRect.right = (spanIndex + spanSize) * h / spanCount;
            } else {
                outRect.left = spanIndex * h / spanCount;
                outRect.right = h - (spanIndex + spanSize) * h / spanCount;
            }
            if (drawBorderTopAndBottom) {
                outRect.top = row == 0 ? verticalSpace : 0;
                outRect.bottom = verticalSpace;
            } else {
                outRect.top = row == 0 ? 0 : verticalSpace;
                outRect.bottom = 0;
            }
        } else if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            boolean last = position == itemCount - 1;
            outRect.left = position == 0 ? (drawBorderLeftAndRight ? horizontalSpace : 0) : horizontalSpace;
            outRect.right = last && drawBorderLeftAndRight ? horizontalSpace : 0;
            outRect.top = drawBorderTopAndBottom ? verticalSpace : 0;
            outRect.bottom = drawBorderTopAndBottom ? verticalSpace : 0;
        } else {
            boolean last = position == itemCount - 1;
            outRect.top = position == 0 ? (drawBorderTopAndBottom ? verticalSpace : 0) : verticalSpace;
            outRect.bottom = last && drawBorderTopAndBottom ? verticalSpace : 0;
            outRect.left = drawBorderLeftAndRight ? horizontalSpace : 0;
            outRect.right = drawBorderLeftAndRight ? horizontalSpace : 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) return;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = lm.getDecoratedLeft(child);
            int top = lm.getDecoratedTop(child);
            int right = lm.getDecoratedRight(child);
            int bottom = lm.getDecoratedBottom(child);
            // 子项四周的间距区域
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }
}
