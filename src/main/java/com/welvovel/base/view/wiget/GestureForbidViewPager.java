/*
 * Both touch methods return false, so touches reach the pager's children and its parents instead
 * of moving pages.
 */
package com.welvovel.base.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that the user can't swipe; pages change only through setCurrentItem. */
public class GestureForbidViewPager extends ViewPager {

    public GestureForbidViewPager(Context context) {
        super(context);
    }

    public GestureForbidViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Declining the down event here means the pager receives no later event of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
