/*
 * Reports whether the app holds a given permission by asking PackageManager about its own package.
 */
package com.qualerix.socket.websocket.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {

    public static boolean checkPermission(Context context, String permission) {
        // Before API 23 (M), permissions are granted at install time, so this returns true without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }
}
