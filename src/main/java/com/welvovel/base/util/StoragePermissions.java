/*
 * Checks through PermissionUtils whether both the read and write external storage permissions are
 * granted. PERMISSIONS holds the same two names, but the check passes them directly.
 */
package com.welvovel.base.util;

public final class StoragePermissions {
    private static String[] PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    public static final boolean hasStoragePermissions() {
        return com.blankj.utilcode.util.PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
