// A stand-in of MMKV (com.tencent.mmkv) for running the app here; its native store can't load on the JVM, so this one keeps the values in Android SharedPreferences ("mmkv.default").
package com.tencent.mmkv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) { this.prefs = prefs; }

    /** Remembers the application context; returns the folder the store lives in. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * The shared default store. Before initialize() it falls back to the running Application
     * (where the real library would throw), so code reached without the splash screen still works.
     */
    public static synchronized MMKV defaultMMKV() {
        if (defaultInstance == null) {
            if (appContext == null) appContext = currentApplication();
            if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes go through apply(), so they reach disk later, while MMKV writes straight to its
     * mapped file.
     */
    public MMKV putString(String key, String value) { prefs.edit().putString(key, value).apply(); return this; }

    public MMKV putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); return this; }

    public MMKV putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); return this; }

    // Typeless like MMKV: a number stored as int reads back as long and the other way round.
    public String getString(String key, String defValue) {
        Object v = prefs.getAll().get(key);
        return v instanceof String ? (String) v : defValue;
    }

    public int getInt(String key, int defValue) {
        Object v = prefs.getAll().get(key);
        return v instanceof Number ? ((Number) v).intValue() : defValue;
    }

    public long getLong(String key, long defValue) {
        Object v = prefs.getAll().get(key);
        return v instanceof Number ? ((Number) v).longValue() : defValue;
    }

    public MMKV remove(String key) { prefs.edit().remove(key).apply(); return this; }

    public void clearAll() { prefs.edit().clear().apply(); }
}
