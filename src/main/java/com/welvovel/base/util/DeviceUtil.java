package com.welvovel.base.util;

import android.content.Context;

/** The device id that the app sends to the server. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getDeviceId(Context context) {
        // Gives the same value as SystemUtil.getUniqueID: ANDROID_ID, or brand plus model.
        return SystemUtil.getUniqueID(context);
    }
}
