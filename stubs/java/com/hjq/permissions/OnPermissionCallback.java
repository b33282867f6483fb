// A stand-in of XXPermissions (com.hjq.permissions) for running the app here; told which asked permissions were granted or denied.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some or all permissions granted; all is true when every one asked for was. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions denied; never is true when the system will no longer ask for at least one of them. */
    default void onDenied(List<String> permissions, boolean never) {}
}
