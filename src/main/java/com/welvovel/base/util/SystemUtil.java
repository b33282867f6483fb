package com.welvovel.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/** The device's own id (ANDROID_ID), or the model and brand where the device has none. */
public final class SystemUtil {
    private SystemUtil() {
    }

    @SuppressLint("HardwareIds")
    public static String getUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to brand and model joined with no separator, e.g. "brandmodel". That value is
        // the same on every such device of that model.
        return id == null || id.isEmpty() ? android.os.Build.BRAND + android.os.Build.MODEL : id;
    }
}
