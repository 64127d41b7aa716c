package com.uc.crashsdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.uc.crashsdk.util.FileUtils;

/**
 * The crash SDK's settings: its directories under the app's data dir, which parts run, the
 * restart interval and the app's names and versions for the stat reports.
 */
public final class CrashDebug {
    /** Seconds that must pass between two restarts after a crash; below 0 never restarts. */
    static final int RESTART_INTERVAL_SEC = 60;
    private static String baseDir = null;

    public static String getBaseDir() {
        if (baseDir == null) {
            baseDir = FileUtils.getDataDir() + "/crashsdk/";
        }
        return baseDir;
    }

    public static String getOtherDir() {
        return getBaseDir() + "tmp/";
    }

    public static String getDataDir() {
        return getBaseDir();
    }

    /** Directory of the per-process stat files. */
    static String getStatsDir() {
        return getBaseDir();
    }

    /** Forgets the cached directory, so that it is found again from the app's data dir. */
    static void resetOverride() {
        baseDir = null;
    }

    static boolean isPostInitEnabled() {
        return true;
    }

    static boolean isActivityTrackingEnabled() {
        return true;
    }

    public static int getRestartIntervalSec() {
        return RESTART_INTERVAL_SEC;
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isStatsEnabled() {
        return true;
    }

    public static String getProductName() {
        Context context = FileUtils.getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppName() {
        Context context = FileUtils.getAppContext();
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getAppSubversion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo() {
        Context context = FileUtils.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable t) {
            FileUtils.logThrowable(t);
            return null;
        }
    }
}
