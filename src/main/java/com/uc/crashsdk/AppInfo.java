package com.uc.crashsdk;

import android.content.Context;

import com.uc.crashsdk.util.CrashCacheManager;
import com.uc.crashsdk.util.FileUtils;

/**
 * The app the crash SDK runs in (main process, run mode, SDK version) and the SDK's start.
 */
public final class AppInfo {
    public static String mainProcessName = null;
    public static String runMode = "normal";
    public static final String sdkVersion = "1.0";
    /** Set while the app has not come to the foreground since its start. */
    static volatile boolean backgroundStart = true;

    /** Starts the crash SDK in this process: files, run-state tracking, restart and stat uploads. */
    public static void init(Context context) {
        FileUtils.init(context);
        mainProcessName = context.getPackageName();
        CrashStateManager.registerLifecycle(context);
        CrashStateManager.scheduleRestartIntent();
        CrashCacheManager.scheduleUpload();
    }

    static void setFlag(boolean flag) {
        backgroundStart = flag;
    }

    /** Third part of the stat upload key; the key itself is not in the program. */
    public static byte[] getKeyPart() {
        return new byte[4];
    }

    public static String getSdkBuild() {
        return sdkVersion;
    }
}
