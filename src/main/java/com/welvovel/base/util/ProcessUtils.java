package com.welvovel.base.util;

import android.app.Application;
import android.content.Context;

/** Tells whether the code runs in the app's main process (the one named after the package). */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static boolean isMainProcess(Context context) {
        // Application.getProcessName needs API 28. Any name other than the package counts as not
        // main.
        return context.getPackageName().equals(Application.getProcessName());
    }
}
