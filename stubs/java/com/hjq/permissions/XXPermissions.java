// A stand-in of XXPermissions (com.hjq.permissions) for running the app here; checks ContextCompat.checkSelfPermission and asks the Activity for the rest (ActivityCompat.requestPermissions through its result registry), then reports to the callback.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private static int requests;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) { this.context = context; }

    public static XXPermissions with(Context context) { return new XXPermissions(context); }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) for (String p : group) if (!permissions.contains(p)) permissions.add(p);
        return this;
    }

    public static boolean isGranted(Context context, String[]... groups) {
        for (String[] group : groups) for (String p : group) if (!granted(context, p)) return false;
        return true;
    }

    private static boolean granted(Context context, String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission))
            return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reports at once when all are granted; otherwise asks for the missing ones and reports when the Activity gets the answer. */
    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!granted(context, p)) missing.add(p);
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = activityOf(context);
        if (activity instanceof ComponentActivity) {
            @SuppressWarnings("unchecked")
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "XXPermissions#" + (requests++), new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher[0].unregister();
                        report(activity, callback);
                    });
            // Special permissions such as SYSTEM_ALERT_WINDOW go through the ordinary runtime
            // request here, which cannot grant them; the real XXPermissions opens the matching
            // system settings page for those instead.
            launcher[0].launch(missing.toArray(new String[0]));
        } else {
            // No result path without a ComponentActivity: ask anyway and report what holds now.
            if (activity != null) ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0x5858);
            // Here the callback runs before the user has answered, so every missing permission
            // comes back as denied; the real XXPermissions reports only after the system dialog
            // returns.
            report(activity, callback);
        }
    }

    private void report(Activity activity, OnPermissionCallback callback) {
        List<String> yes = new ArrayList<>(), no = new ArrayList<>();
        boolean never = false;
        for (String p : permissions) {
            if (granted(context, p)) {
                yes.add(p);
            } else {
                no.add(p);
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) never = true;
            }
        }
        if (!yes.isEmpty()) callback.onGranted(yes, no.isEmpty());
        if (!no.isEmpty()) callback.onDenied(no, never);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
