/*
 * Takes the theme's list divider drawable, gives grid items left and right offsets by column, and
 * in onDraw paints a line under and a line to the right of each attached child except the first.
 * The insets are package-visible fields that stay at 0 unless set from outside. getItemOffsets
 * casts the layout manager, so it works only with a GridLayoutManager.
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

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The array holds one attribute, so the drawable is read at index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    int leftInset;
    int rightInset;
    int centerInset;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.divider = a.getDrawable(0);
        a.recycle();
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();

        // Starts at child index 1, so the first attached child gets no lines; when scrolled, that
        // child need not be adapter position 0.
        for(int i = 1; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + this.divider.getIntrinsicWidth();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();
            // Each line spans under the child, from its left edge to its right plus one divider
            // width.
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();

        for(int i = 1; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left = child.getRight() + params.rightMargin;
            int right = left + this.divider.getIntrinsicWidth();
            // Draws the vertical line just right of the child.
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
        // Adapter position 0 gets no offsets from this code.
        if (childPosition != 0) {
            // With 3 spans, position 3 is column 0 and gets leftInset then rightInset. Position 4
            // is column 1, with the two swapped. Position 5 is column 2, with centerInset on both
            // sides.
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
     * onDraw runs before the items are drawn, so the lines sit beneath the item views. Horizontal
     * lines are drawn before vertical ones.
     */
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        this.drawHorizontal(c, parent);
        this.drawVertical(c, parent);
    }
}
