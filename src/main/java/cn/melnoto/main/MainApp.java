/*
 * Application startup: runs base setup first, gives secondary processes their own WebView data,
 * then initializes M3U8Library with this application as its context.
 */
package cn.melnoto.main;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.welvovel.base.BaseApp;

import jaygoo.library.m3u8downloader.M3U8Library;

public class MainApp extends BaseApp {
    @Override
    public void onCreate() {
        super.onCreate();
        // WebView.setDataDirectorySuffix exists only from API 28, and must run before any WebView
        // is created in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Processes other than the main one get their own WebView data directory
            String processName = MultiDexApplication.getProcessName();
            String packageName = getPackageName();
            if (!Intrinsics.areEqual(packageName, processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }


        M3U8Library.init(this);
    }
}
