package com.welvovel.base.util;

import androidx.appcompat.app.AppCompatDelegate;

public final class NightModeKt {
    public static final void setNightMode(boolean enabled) {
        // The change applies to activities recreated afterwards.
        AppCompatDelegate.setDefaultNightMode(enabled ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
