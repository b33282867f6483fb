/*
 * Image view that clips its drawing to a rectangle with rounded corners. Each corner radius is set
 * on its own or taken from the shared radius. Attributes are read once at construction. onLayout
 * stores the measured size, and onDraw builds the clip path from it before the image is drawn.
 */
package com.welvovel.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welvovel.base.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * Zero: a corner attribute equal to it counts as unset and takes the shared radius.
     */
    private int defaultRadius = 0;
    private int viewWidth;
    private int viewHeight;
    private int radius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18, clipPath is not supported on hardware-accelerated canvases, so the
            // view draws in software there.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        radius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_radius, defaultRadius);
        topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_topLeftRadius, defaultRadius);
        topRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_topRightRadius, defaultRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_bottomRightRadius, defaultRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_bottomLeftRadius, defaultRadius);

        // Example: radius 16px with only topLeftRadius 4px gives 4px at the top left and 16px
        // elsewhere. A corner set explicitly to 0 also takes the shared radius.
        if (defaultRadius == topLeftRadius) {
            topLeftRadius = radius;
        }

        if (defaultRadius == topRightRadius) {
            topRightRadius = radius;
        }

        if (defaultRadius == bottomRightRadius) {
            bottomRightRadius = radius;
        }

        if (defaultRadius == bottomLeftRadius) {
            bottomLeftRadius = radius;
        }

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // max left top, bottom radius
        int maxLeft = Math.max(topLeftRadius, bottomLeftRadius);

        // max right top, bottom radius
        int maxRight = Math.max(topRightRadius, bottomRightRadius);

        // max top left, right radius
        int maxTop = Math.max(topLeftRadius, topRightRadius);

        // max bottom left, right radius
        int maxBottom = Math.max(bottomLeftRadius, bottomRightRadius);

        // The path runs clockwise from the end of the top-left curve. Each corner is a quadratic
        // curve with its control point at the rectangle's corner, so the rounding is a parabola,
        // not a circular arc.
        Path path = new Path();
        path.moveTo(topLeftRadius, 0);
        path.lineTo(viewWidth - topRightRadius, 0);                                                     // top line
        path.quadTo(viewWidth, 0, viewWidth, topRightRadius);                                            // top right
        path.lineTo(viewWidth, viewHeight - bottomRightRadius);                                         // right line
        path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);                   // bottom right
        path.lineTo(bottomLeftRadius, viewHeight);                                                     // bottom line
        path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);                                   // bottom left
        path.lineTo(0, topLeftRadius);                                                                 // left line
        path.quadTo(0, 0, topLeftRadius, 0);                                                            // top left

        // Clipping before super.onDraw confines the image content to the path; the background is
        // drawn before onDraw and is not clipped.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw reads these fields, so the clip path uses the size from the latest layout.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

}
