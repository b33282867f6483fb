/*
 * Lays out children left to right and wraps to a new row when the next child plus its margins
 * would overflow the width inside the padding. onMeasure measures each visible child and sums row
 * heights and the widest row. onLayout rebuilds the rows, records each row's width and height,
 * then places the rows top down. The gravity attribute selects left, centered or right-aligned
 * rows. Under an RTL locale an unset value becomes right alignment and any set value becomes left.
 * Children must carry MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.welvovel.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.welvovel.base.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlowLayout extends ViewGroup {

    /**
     * Filled by onLayout. rowHeights and rowWidths hold each row's height and summed width at the
     * same index as the row.
     */
    protected List<List<View>> rows = new ArrayList<>();
    protected List<Integer> rowHeights = new ArrayList<>();
    protected List<Integer> rowWidths = new ArrayList<>();
    /**
     * -1 places rows from the left padding, 0 centers them, and 1 right-aligns them with the child
     * order reversed.
     */
    private int layoutDirection;
    private List<View> currentRow = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        // Defaults to -1 when the attribute is absent.
        this.layoutDirection = typedArray.getInt(R.styleable.FlowLayout_gravity, -1);
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // Example: under RTL an unset -1 becomes 1, so rows align right, while a set 0 or 1
            // becomes -1.
            this.layoutDirection = this.layoutDirection == -1 ? ViewCompat.LAYOUT_DIRECTION_RTL : -1;
        }

        typedArray.recycle();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Wrap-content MarginLayoutParams keep the casts in onMeasure and onLayout valid for
        // children added without params.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // State from the previous pass is dropped, and rows are rebuilt from the current measured
        // sizes on every layout.
        this.rows.clear();
        this.rowHeights.clear();
        this.rowWidths.clear();
        this.currentRow.clear();

        int width = getWidth();
        int rowWidth = 0;
        int rowHeight = 0;
        int childCount = getChildCount();

        for(int index = 0; index < childCount; ++index) {
            View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();
                int childMeasuredWidth = child.getMeasuredWidth();
                int childMeasuredHeight = child.getMeasuredHeight();
                // Example: with a content width of 300, a row already at 250 and a 60-wide child
                // with no margins, the row wraps. The finished row is stored, and the new row
                // starts with this child's height. A first child wider than the row also takes
                // this branch, storing an empty row of height 0.
                if (childMeasuredWidth + rowWidth + lp.leftMargin + lp.rightMargin > width - this.getPaddingLeft() - this.getPaddingRight()) {
                    this.rowHeights.add(rowHeight);
                    this.rows.add(this.currentRow);
                    this.rowWidths.add(rowWidth);
                    rowHeight = childMeasuredHeight + lp.topMargin + lp.bottomMargin;
                    rowWidth = 0;
                    this.currentRow = new ArrayList<>();
                }

                rowWidth += childMeasuredWidth + lp.leftMargin + lp.rightMargin;
                rowHeight = Math.max(rowHeight, childMeasuredHeight + lp.topMargin + lp.bottomMargin);
                this.currentRow.add(child);
            }
        }

        // The loop never closes the last row, so it is added here; with no visible children this
        // is one empty row.
        this.rowHeights.add(rowHeight);
        this.rowWidths.add(rowWidth);
        this.rows.add(this.currentRow);
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int numberOfRows = this.rows.size();

        for(int rowIndex = 0; rowIndex < numberOfRows; ++rowIndex) {
            // currentRow points at the stored list, so reversing it for right alignment reverses
            // that row in rows too.
            this.currentRow = this.rows.get(rowIndex);
            rowHeight = this.rowHeights.get(rowIndex);
            rowWidth = this.rowWidths.get(rowIndex);
            int offsetX;
            switch(this.layoutDirection) {
                case 0:
                    // Centering uses the full width; example: width 400 and a row of 200 give an
                    // offset of 100, and the left padding is then added.
                    offsetX = (width - rowWidth) / 2;
                    childLeft = offsetX + this.getPaddingLeft();
                    break;
                case 1:
                    // childLeft is width minus both paddings minus rowWidth. Example: width 400,
                    // padding 10 on each side and a row of 200 give 180. After the reversal the
                    // row's first child ends rightmost.
                    offsetX = this.getPaddingLeft() + rowWidth;
                    childLeft = width - offsetX - this.getPaddingRight();
                    Collections.reverse(this.currentRow);
                    break;
                case -1:
                    childLeft = this.getPaddingLeft();
            }

            for(int columnIndex = 0; columnIndex < this.currentRow.size(); ++columnIndex) {
                View child = this.currentRow.get(columnIndex);
                if (child.getVisibility() != GONE) {
                    MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();
                    // Each child sits at the running x plus its left margin and at the row top
                    // plus its top margin; x then advances by its width plus both margins.
                    int lc = childLeft + lp.leftMargin;
                    int tc = childTop + lp.topMargin;
                    int rc = lc + child.getMeasuredWidth();
                    int bc = tc + child.getMeasuredHeight();
                    child.layout(lc, tc, rc, bc);
                    childLeft += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
            }

            // Rows stack by their recorded height, which includes the vertical margins of the
            // row's tallest child.
            childTop += rowHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int count = this.getChildCount();

        for(int index = 0; index < count; ++index) {
            View child = this.getChildAt(index);
            if (child.getVisibility() != GONE) {
                // measureChild subtracts the parent's padding from the specs but not the child's
                // margins.
                this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // Uses the same wrap rule as onLayout, so both passes form the same rows; on a
                // wrap the finished row adds to height and to the widest width.
                if (rowWidth + childWidth > maxWidth - this.getPaddingLeft() - this.getPaddingRight()) {
                    width = Math.max(width, rowWidth);
                    rowWidth = childWidth;
                    height += rowHeight;
                    rowHeight = childHeight;
                } else {
                    rowHeight = Math.max(rowHeight, childHeight);
                    rowWidth += childWidth;
                }

                // The last index closes the final row whether that child is visible or GONE.
                if (index == count - 1) {
                    width = Math.max(rowWidth, width);
                    height += rowHeight;
                }
            } else if (index == count - 1) {
                width = Math.max(rowWidth, width);
                height += rowHeight;
            }
        }

        // AT_MOST and UNSPECIFIED both report content size plus padding; the spec size is not
        // applied as a cap.
        if (widthMode != MeasureSpec.EXACTLY) {
            maxWidth = width + this.getPaddingLeft() + this.getPaddingRight();
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            maxHeight = height + this.getPaddingTop() + this.getPaddingBottom();
        }

        this.setMeasuredDimension(maxWidth, maxHeight);
    }
}
