/*
 * Verifies what the host package declares in its manifest: that a named activity resolves, and
 * that every name in RequiredPermissions.PERMISSIONS is requested. A missing declaration throws
 * IllegalStateException. A permission that is declared but not granted at runtime on API 23 or
 * later is only logged. hasPermissionRequested reads the package's requested-permission list and
 * treats any lookup failure as "not requested".
 */
package com.vivo.mobilead.util.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calsator.download.StringDecryptor;
import com.vivo.mobilead.util.VADLog;

public class PermissionChecker {
    private static String TAG = StringDecryptor.decrypt("FkJdSThnJUQiM09LXgZeLUY4");

    /**
     * Builds an explicit intent for the activity class inside this app's own package.
     * resolveActivity returns null when the manifest has no such activity, and the method then
     * throws, so it returns true or throws and never returns false.
     */
    public static boolean checkActivityExists(Context context, String activityName) {
        Intent i = new Intent();
        PackageManager pkgManager = context.getPackageManager();
        i.setClassName(context.getPackageName(), activityName);
        if (pkgManager.resolveActivity(i, 0) != null) {
            return true;
        }
        new StringBuilder().append(activityName).append(StringDecryptor.decrypt("s7aSz8+CBUQvJ0VRTh5LKkMtMFlMzuuHopnjsKy0"));
        throw new IllegalStateException(StringDecryptor.decrypt("NElMQyVDMFNx") + activityName + StringDecryptor.decrypt("s7aSz8+CBUQvJ0VRTh5LKkMtMFlMzuuHopnjsKy0"));
    }

    public static void checkRequiredPermissions(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // The loop stops at the first permission the manifest does not declare, so later entries
        // are not examined in that case.
        for (String requiredPermission : RequiredPermissions.PERMISSIONS) {
            if (!hasPermissionRequested(requiredPermission, context)) {
                // The grant check below is reached only for permissions that passed the
                // declaration check. It compares against -1, PackageManager.PERMISSION_DENIED.
                VADLog.i(TAG, StringDecryptor.decrypt("FERcWDxDIGcqO0NeTyBeorbhsImIzMukoZP0sLuyeRdho6PDs7aUz9yd"));
                throw new IllegalStateException(StringDecryptor.decrypt("JU9KRzpZN0MkOxA=") + requiredPermission + StringDecryptor.decrypt("s7aSz8+CBUQvJ0VRTh5LKkMtMFlMzuuHopnjsKy0"));
            } else if (Build.VERSION.SDK_INT >= 23 && -1 == packageManager.checkPermission(requiredPermission, packageName)) {
                // declared in the manifest but not granted at runtime
                VADLog.i(TAG, StringDecryptor.decrypt("s5iZzM+joqTDs7e7") + requiredPermission);
            }
        }
    }

    public static boolean hasPermissionRequested(String permission, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Flag 4096 is PackageManager.GET_PERMISSIONS, needed for requestedPermissions to be
            // populated. The array is null when the package declares no permissions, hence the
            // guard.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 4096);
            if (packageInfo.requestedPermissions != null) {
                for (String p : packageInfo.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
