/*
 * Checks a set of permissions without prompting the user and passes the results to the activity's
 * permission callback under the caller's request code.
 */
package com.calsator.download;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionCheckTask implements Runnable {
    final String[] permissions;
    final int requestCode;
    final Activity activity;

    public PermissionCheckTask(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each result sits at the same index as its permission and holds the PackageManager's
        // granted or denied constant.
        int[] results = new int[this.permissions.length];
        PackageManager packageManager = this.activity.getPackageManager();
        String packageName = this.activity.getPackageName();
        int length = this.permissions.length;
        for (int i = 0; i < length; i++) {
            results[i] = packageManager.checkPermission(this.permissions[i], packageName);
        }
        // Calls the callback directly on whatever thread runs this task.
        this.activity.onRequestPermissionsResult(this.requestCode, this.permissions, results);
    }
}
