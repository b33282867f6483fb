/*
 * Works like DividerGridItemDecoration: the theme's list divider is drawn under and to the right
 * of every attached child but the first. Items are offset horizontally per grid column using
 * package-visible insets that start at 0. getItemOffsets casts the layout manager, so it needs a
 * GridLayoutManager.
 */
package cn.talroro.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerGridItemDecoration2 extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    int leftInset;
    int rightInset;
    int centerInset;

    public DividerGridItemDecoration2(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.divider = a.getDrawable(0);
        a.recycle();
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();

        // Child index 0 is skipped. Each line runs from the child's left edge to its right edge
        // plus one divider width, just below its bottom margin.
        for(int i = 1; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + this.divider.getIntrinsicWidth();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();

        // Each vertical line spans the child's height including margins, is one divider width wide
        // and sits just right of its right margin.
        for(int i = 1; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left = child.getRight() + params.rightMargin;
            int right = left + this.divider.getIntrinsicWidth();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager)parent.getLayoutManager();
        int childCount = parent.getChildCount();
        int spanCount = layoutManager.getSpanCount();
        int childPosition = parent.getChildAdapterPosition(view);
        // Position 0 gets no offsets here. Otherwise column = position % spanCount. With 2 spans,
        // odd positions are column 1 (rightInset left, leftInset right) and even positions are
        // column 0 (leftInset left, rightInset right).
        if (childPosition != 0) {
            int column = childPosition % spanCount;
            if (column == 0) {
                outRect.set(this.leftInset, 0, this.rightInset, 0);
            } else if (column == 1) {
                outRect.set(this.rightInset, 0, this.leftInset, 0);
            } else {
                outRect.set(this.centerInset, 0, this.centerInset, 0);
            }

        }
    }

    /**
     * Lines are drawn beneath the item views, horizontal before vertical.
     */
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        this.drawHorizontal(c, parent);
        this.drawVertical(c, parent);
    }
}
