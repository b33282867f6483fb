/*
 * Every call opens the named preferences file in private mode, sp_default unless a name is given.
 * get and getValue read alike. put writes through apply, so a get after it in the same process
 * already sees the value while the disk write may still be pending.
 */
package com.welvovel.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in SharedPreferences: the default value's type picks the getter and the setter.
 */
public final class SharedPrefs {
    private static final String DEFAULT_NAME = "sp_default";

    private SharedPrefs() {
    }

    public static <T> T get(Context context, String key, T defaultValue) {
        return get(context, key, defaultValue, DEFAULT_NAME);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        Object value;
        // Reading a key with a default of another type than it was stored with makes the platform
        // getter throw ClassCastException, e.g. a value from put(key, 5) read with 5L.
        if (defaultValue instanceof Boolean) value = sp.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Integer) value = sp.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Long) value = sp.getLong(key, (Long) defaultValue);
        else if (defaultValue instanceof Float) value = sp.getFloat(key, (Float) defaultValue);
        else value = sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        return (T) value;
    }

    public static <T> T getValue(Context context, String key, T defaultValue) {
        return get(context, key, defaultValue, DEFAULT_NAME);
    }

    public static <T> void put(Context context, String key, T value) {
        put(context, key, value, DEFAULT_NAME);
    }

    public static <T> void put(Context context, String key, T value, String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        // Uses the same type tests as get, so a value reads back only with a default of the same
        // type. A null value goes to putString, which removes the key, so a later get returns the
        // default.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }
}
