package com.welvovel.base.util;

import android.content.Context;
import android.os.Build;

/** A short description of the device: its id, brand, model and Android version. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String describe(Context context) {
        // The fields are joined by '|', e.g. "id|brand|model|14".
        return DeviceUtil.getDeviceId(context) + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }
}
