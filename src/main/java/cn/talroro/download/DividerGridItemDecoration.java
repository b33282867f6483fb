package cn.talroro.download;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid decoration that draws the list divider drawable under and right of items and gives side
 * insets by column.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    int leftInset;
    int rightInset;
    int centerInset;

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();

        // Starts at 1, so the first visible child gets no divider.
        for(int i = 1; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + this.divider.getIntrinsicWidth();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();
            // Bounds start at x 0, so each line spans from the parent's left edge to the child's
            // right plus one divider width.
            this.divider.setBounds(0, top, right, bottom);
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
            // Draws the vertical line just right of the child, also stretched from x 0.
            this.divider.setBounds(0, top, right, bottom);
            this.divider.draw(c);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Assumes a GridLayoutManager; any other manager fails the cast.
        GridLayoutManager layoutManager = (GridLayoutManager)parent.getLayoutManager();
        int childCount = parent.getChildCount();
        int spanCount = layoutManager.getSpanCount();
        int childPosition = parent.getChildAdapterPosition(view);
        // Adapter position 0 gets no inset, treated as a full-width header.
        if (childPosition != 0) {
            // With 2 spans, position 1 is column 1 and position 2 is column 0, so insets are
            // mirrored between the two columns.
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

    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        this.drawHorizontal(c, parent);
        this.drawVertical(c, parent);
    }
}
