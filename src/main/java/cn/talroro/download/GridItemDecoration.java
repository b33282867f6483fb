/*
 * Reserves a gap before each item except the first in getItemOffsets. In onDrawOver it paints the
 * theme's list divider along two edges of every visible child, on top of the child views. Both
 * methods return at once when the theme supplies no divider.
 */
package cn.talroro.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the list divider drawable above every item and to the left of each item. Orientation is
 * never assigned here, so it stays 0 (HORIZONTAL) and only a left offset is reserved.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int orientation;

    public GridItemDecoration(Context context) {
        // Reads the theme's listDivider; recycle returns the TypedArray to the system, so it has
        // to come after the read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }

        // 让第一项不显示分隔线
        if (parent.getChildLayoutPosition(view) < 1) {
            return;
        }

        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }

        int childCount = parent.getChildCount();

        //获取可用宽度
        final int availableWidth = parent.getWidth();
        // Covers only the children currently laid out, and draws both strips for each of them.
        for (int i = 0; i < childCount; i++) {
            View itemView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            //计算左边距
            final int paddingLeft = parent.getPaddingLeft() + itemView.getPaddingLeft();
            //计算顶部边
            int top = itemView.getTop() - params.topMargin;
            //计算上方的边，即上方的位置
            final int dividerTopY = top - divider.getIntrinsicHeight();
            //左侧分隔线的上边
            final int itemTop = itemView.getTop() + params.topMargin;
            //底部
            final int bottom = itemView.getBottom() + params.bottomMargin;
            //左侧分隔线的右边
            final int left = itemView.getLeft() - params.leftMargin;
            //设置左侧边
            divider.setBounds(left - divider.getIntrinsicWidth(), itemTop, left, bottom);
            // The left strip sits just outside the item's left margin, as wide as the divider's
            // intrinsic width, and runs from top plus topMargin down to bottom plus bottomMargin.
            divider.draw(c);

            //设置上边
            divider.setBounds(paddingLeft, dividerTopY, availableWidth, top);
            // Example: a child at top 100 with topMargin 4 and a divider 2 px high gives top 96
            // and dividerTopY 94, so the strip covers y 94 to 96 and runs from the combined left
            // padding to the parent's full width.
            divider.draw(c);
        }
    }

}
