/*
 * Reads the night-mode switch from the sp_settings preferences under key_night_mode through one
 * shared instance, treating a missing value as false.
 */
package com.welvovel.base.prefs;

import com.welvovel.base.BaseApp;
import com.welvovel.base.util.SharedPrefs;

/**
 * 夜间模式设置
 */
public final class NightModeSettings{
    public static final NightModeSettings instance = new NightModeSettings();
    private NightModeSettings(){
    }
    public final boolean isNightMode(){
        return SharedPrefs.get(BaseApp.Companion.getInstance(), "key_night_mode", Boolean.valueOf(false), "sp_settings").booleanValue();
    }
}
