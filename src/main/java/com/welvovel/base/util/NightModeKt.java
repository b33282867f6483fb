package com.welvovel.base.util;

import androidx.appcompat.app.AppCompatDelegate;

public final class NightModeKt {
    public static final void setNightMode(boolean enabled) {
        // 2 is MODE_NIGHT_YES and 1 is MODE_NIGHT_NO; the change applies to activities recreated
        // afterwards.
        AppCompatDelegate.setDefaultNightMode(enabled ? 2 : 1);
    }
}
