package com.welvovel.base.util;

import android.content.Context;

/** Keeps the application context for code that has none at hand. */
public final class ContextUtils {
    private static Context context;

    private ContextUtils() {
    }

    public static void init(Context app) {
        // Keeps the application context, so the static field never holds an Activity.
        context = app.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }
}
