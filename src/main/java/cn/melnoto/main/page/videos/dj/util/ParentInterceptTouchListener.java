/*
 * For ViewGroup views, claims the gesture on finger-down, repeats the no-intercept request on each
 * move, and releases it on lift or cancel. Other views get false at once, so their normal touch
 * handling runs untouched.
 */
package cn.melnoto.main.page.videos.dj.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the parent from intercepting touches while a gesture runs inside the view.
 */
public final class ParentInterceptTouchListener implements View.OnTouchListener {



    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (!(v instanceof ViewGroup)) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true makes dispatch skip the view's own onTouchEvent, so the down
                // event is passed to it here; otherwise the view would miss the start of the
                // gesture.
                v.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false on moves lets the view's own onTouchEvent do the actual
                // scrolling.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;

        }
        return false;
    }

}
