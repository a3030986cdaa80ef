/*
 * Checks and requests read and write external storage together; the answer to a request arrives in
 * the activity's onRequestPermissionsResult under the given requestCode.
 */
package com.sdk.tysdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {
    private static final String[] EXTERNAL_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionUtil() {
    }

    /**
     * True only if both are granted; the first missing one returns false at once.
     */
    public static boolean canREAD_WRITE(Context context) {
        for (String permission : EXTERNAL_STORAGE) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions_EXTERNAL_STORAGE(Activity activity, int requestCode) {
        activity.requestPermissions(EXTERNAL_STORAGE, requestCode);
    }
}
