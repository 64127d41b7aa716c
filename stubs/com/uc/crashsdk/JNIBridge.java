package com.uc.crashsdk;

import android.util.Log;

/**
 * Stand-in for the crash SDK's native library (a .so, not in this program). The Java side uses
 * it only when CrashStateManager.nativeEnabled is set, which nothing does: then the state, lock
 * and flag files are handled in Java. Each call here does nothing and reports failure.
 */
public final class JNIBridge {
    private static final String TAG = "JNIBridge";

    public static long cmd(int command) {
        return 0L;
    }

    public static void set(int key, boolean value) {
    }

    public static void set(int key, String value) {
    }

    public static void nativeSet(int key, long value, String text, Object extra) {
    }

    public static boolean nativeChangeState(String path, String content, boolean rewrite) {
        return false;
    }

    public static void nativeSetForeground(boolean foreground) {
    }

    public static int nativeOpenFile(String path) {
        return -1;
    }

    public static boolean nativeLockFile(int fd, boolean lock) {
        return false;
    }

    public static void nativeCloseFile(int fd) {
    }

    public static boolean nativeIsCrashing() {
        return false;
    }

    public static void nativeLog(int level, String tag, String message) {
        Log.println(level, TAG, tag + ": " + message);
    }
}
