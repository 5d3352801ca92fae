/*
 * Grid item decoration. getItemOffsets reserves gaps beside and below each cell, and onDraw fills
 * those gaps with the paint colour, so the spacing shows as coloured lines. Both methods read the
 * parent's layout manager, and any manager other than GridLayoutManager counts as a single column.
 */
package com.alrevio.ifzxh.loadmore;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：列与列之间、每行下边留出 size 像素，画成 color
 */
public class GridItemTestDecoration extends RecyclerView.ItemDecoration {
    private int size;
    private Paint paint;

    public GridItemTestDecoration(int size, int color) {
        this.size = size;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // A single column gets left 0, right 0 and bottom size, so only a bottom line is drawn.
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        // The column is the adapter position modulo the span count, which matches the layout only
        // when every item takes one span. With size 12 and 3 spans, the left/right offsets are
        // 0/8, 4/4 and 8/0: each cell gives up 8 pixels, and every gap between cells is 12.
        // Integer division spreads any remainder.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // 列间距平分到相邻两格，每格宽度相同
        outRect.set(column * size / spanCount, 0, size - (column + 1) * size / spanCount, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Only the currently attached children are painted. Each strip is the difference between a
        // child's decorated bounds and its own bounds, which is exactly the offset reserved above.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = layoutManager.getDecoratedLeft(child);
            int right = layoutManager.getDecoratedRight(child);
            int bottom = layoutManager.getDecoratedBottom(child);
            //左边、右边
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
            //下边
            c.drawRect(left, child.getBottom(), right, bottom, paint);
        }
    }
}
