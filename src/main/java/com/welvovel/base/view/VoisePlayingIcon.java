/*
 * Animated equalizer icon that draws a row of bars up from a shared baseline while a background
 * thread moves their heights along a sine wave. Layout creates the bars with random starting
 * heights and computes spacing and baseline. The thread rewrites heights every frameDelay
 * milliseconds and messages the handler, which invalidates so onDraw repaints. Becoming visible
 * starts a fresh thread; hiding or detaching asks it to stop.
 */
package com.welvovel.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.welvovel.base.R;
import com.welvovel.base.util.DimensionKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoisePlayingIcon extends View {

    private int barColor = 0xFFFF0000;
    private int barCount;
    private float barWidth;
    private float barSpacing;
    private int frameDelay;
    private float baseline;
    private Paint paint;
    private AnimationThread animator;
    private float currentX;
    private List<Bar> bars;
    private boolean running = false;
    /**
     * Bound to the looper of the thread that builds the view, so invalidate runs there while the
     * animation thread only sends messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    public VoisePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VoisePlayingIcon);
        barColor = attributes.getColor(R.styleable.VoisePlayingIcon_barColor, getResources().getColor(R.color.default_bar_color));
        barCount = attributes.getInt(R.styleable.VoisePlayingIcon_barCount, 4);
        // The width attribute is a float with a default of 5, passed through dpToPx.
        barWidth = DimensionKt.dpToPx(context, attributes.getFloat(R.styleable.VoisePlayingIcon_barWidth, 5));
        frameDelay = attributes.getInt(R.styleable.VoisePlayingIcon_frameDelay, 40);
        attributes.recycle();
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(barColor);
        bars = new ArrayList<>();
    }

    public void startBars() {
        // The old thread is only flagged and exits after its current sleep, so for a moment two
        // threads may write heights.
        if (animator != null) {
            animator.stopRequested = true;
        }
        animator = new AnimationThread();
        animator.start();
    }

    public void stopBars() {
        if (animator != null) {
            animator.stopRequested = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBars();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars start at the left padding and step by barWidth plus barSpacing; each rectangle
        // rises from baseline by its bar's height.
        currentX = 0 + getPaddingLeft();
        for (int i = 0; i < bars.size(); i++) {
            canvas.drawRect(currentX, baseline - bars.get(i).getHeight(), currentX + barWidth, baseline, paint);
            currentX += barSpacing + barWidth;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bars are created on the first layout only. Each starts at a random tenth of the content
        // height, from 0.1 to 1.0.
        if (bars.size() <= 0) {
            Random random = new Random();
            for (int i = 0; i < barCount; i++) {
                bars.add(new Bar((float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop()))));
            }
        }
        // Spreads the leftover content width over the gaps between bars. Example: 40px of content
        // and 4 bars of 5px leave 20px, so each of the 3 gaps is about 6.67px. With barCount 1,
        // the float division by zero gives infinity or NaN rather than throwing.
        barSpacing = (getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * barCount) / (barCount - 1);
        baseline = getHeight() - getPaddingBottom();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startBars();
        } else {
            stopBars();
        }
    }

    // Moves the bar heights along a sine wave until stopped
    private class AnimationThread extends Thread {

        public volatile boolean stopRequested = false;

        @Override
        public void run() {
            float barHeight;
            float i = 0;
            // The phase i grows by 0.1 per frame. Bar j uses |sin(j + i)|, so neighbouring bars
            // are one radian apart; example: at i = 0, bar 1 sits at about 0.84 of the span from
            // baseline up to the top padding.
            while (i < Integer.MAX_VALUE && !stopRequested) {
                for (int j = 0; j < bars.size(); j++) {
                    barHeight = (float) Math.abs(Math.sin((j + i)));
                    bars.get(j).setHeight(barHeight * (baseline - getPaddingTop()));
                }
                // Only the redraw request crosses threads; the heights are written directly from
                // this thread.
                handler.sendEmptyMessage(0);
                i += 0.1;
                try {
                    Thread.sleep(frameDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    stopRequested = true;
                }
            }
        }
    }

    /**
     * Holds one bar's current height in pixels above the baseline.
     */
    public class Bar {
        private float height;

        public Bar(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

}
