package com.calsator.download;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's version, for crash reports.
 */
public final class AppInfo {
    public int versionCode;

    public AppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.versionCode = info.versionCode;
        } catch (Exception e) {
            DebugLogger.logDebugExtended();
        }
    }
}
