/*
 * Wipes and measures the app's local storage: the cache directories, databases, shared preference
 * files, the files directory and the default MMKV store. clearAll runs the private clear helpers
 * one after another and then clears MMKV. getCacheSize sums byte counts from the same places
 * through calculateSize and getDatabasesSize, and formatSize turns the total into a readable
 * string. deleteRecursive and calculateSize walk directory trees depth-first by calling themselves
 * through the shared instance.
 */
package com.welvovel.base.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.text.DecimalFormat;

public final class CacheManager {
    public static final CacheManager instance = new CacheManager();
    private CacheManager(){

    }


    public final void clearAll(Context context) {
        clearInternalCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearPreferences(context);
        clearFiles(context);
        MMKV.defaultMMKV().clearAll();
    }

    public final String getCacheSize(Context context) {
        long totalCacheSize = calculateSize(context.getCacheDir());

        // The external cache counts only when storage is reported mounted; otherwise it adds
        // nothing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            totalCacheSize += calculateSize(context.getExternalCacheDir());
        }

        // SharedPreferences
        File prefsDir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        // shared_prefs sits next to the files directory inside the app's data directory, so it is
        // found through the parent of getFilesDir.
        long prefsSize = calculateSize(prefsDir);

        // App Files
        long filesSize = calculateSize(context.getFilesDir());

        // Databases
        long dbSize = getDatabasesSize(context);
        // The four totals are measured separately and added before formatting.
        return formatSize(totalCacheSize + prefsSize + filesSize + dbSize);
    }

    private final String formatSize(long size) {
        // The pattern always prints two decimals and no leading zero below one, so 0 bytes gives
        // ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        StringBuilder append;
        // The thresholds are 1024, 1024² and 1024³. For example, 1536 bytes fails the first test
        // and passes the second, and 1536 / 1024 = 1.5 gives "1.50KB".
        if (size < (long) 1024) {
            append = new StringBuilder().append(df.format((double) size)).append('B');
        } else if (size < (long) 1048576) {
            append = new StringBuilder().append(df.format((double) size / (double) 1024)).append("KB");
        } else if (size < (long) 1073741824) {
            append = new StringBuilder().append(df.format(((double) size / (double) 1024) / (double) 1024)).append("MB");
        } else {
            append = new StringBuilder().append(df.format((((double) size / (double) 1024) / (double) 1024) / (double) 1024)).append("GB");
        }
        return append.toString();
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. The result
     * reflects only the top file's deletion, child failures are ignored, and null returns false.
     */
    private final boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null when the directory cannot be read, so that case is skipped.
            if (listFiles != null) {
                for (File child : listFiles) {
                    instance.deleteRecursive(child);
                }
            }
        }
        if (file != null) {
            return file.delete();
        }
        return false;
    }

    /**
     * Returns the total length of all files under a directory, or the length of a single file;
     * null, a missing path or an unreadable directory gives 0.
     */
    private final long calculateSize(File file) {
        long totalSize = 0L;
        if (file != null && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    totalSize += child.isDirectory() ? instance.calculateSize(child) : child.length();
                }
            }
        } else if (file != null && file.isFile()) {
            totalSize += file.length();
        }
        return totalSize;
    }

    private final void clearInternalCache(Context context) {
        deleteRecursive(context.getCacheDir());
    }

    private final void clearExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    private final void clearDatabases(Context context) {
        // Each name from databaseList is removed through deleteDatabase.
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
    }

    private final void clearPreferences(Context context) {
        // The default preferences are cleared through the editor, and then every file in
        // shared_prefs is deleted; apply writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
        File[] listFiles = new File(context.getFilesDir().getParentFile(), "shared_prefs").listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                file.delete();
            }
        }
    }

    private final void clearFiles(Context context) {
        // The files directory itself is deleted, along with everything in it.
        deleteRecursive(context.getFilesDir());
    }

    private final long getDatabasesSize(Context context) {
        String[] databaseList = context.databaseList();
        long dbSize = 0L;
        for (String database : databaseList) {
            // Only the length of the main file at each database path is counted.
            dbSize += (long) context.getDatabasePath(database).length();
        }
        return dbSize;
    }
}
