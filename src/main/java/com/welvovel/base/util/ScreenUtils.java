package com.welvovel.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

/** Screen helpers: the status bar's height, play times as text, and the Activity behind a Context. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        // Looked up by name among the platform's resources. Returns 0 when the device has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatTime(long millis) {
        // Truncates to whole seconds. 3,725,900 ms is 3725 s, shown as "1:02:05"; 59,999 ms shows
        // as "00:59". Locale.US keeps the digits ASCII.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static Activity getActivity(Context context) {
        // Unwraps ContextWrappers until it reaches an Activity. The application context ends at a
        // base that isn't a wrapper, so it gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Same as getActivity.
     */
    public static Activity findActivity(Context context) {
        return getActivity(context);
    }
}
