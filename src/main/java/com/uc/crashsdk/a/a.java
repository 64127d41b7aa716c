/*
 * Sends SDK log messages to the native layer by level. The two-argument b, c and d pass the tag
 * and message to JNIBridge.nativeLog with levels 4, 5 and 6, and each writes only while
 * CrashStateManager.nativeEnabled is true.
 */
package com.uc.crashsdk.a;

import com.calsator.download.StringDecoder;
import com.uc.crashsdk.JNIBridge;

public final class a {

    public static void a(String message) {
        StringDecoder.decode("NlhZWTtZIEE=");
        com.uc.crashsdk.CrashDebug.isDebugEnabled();
    }

    public static void b(String message) {
        StringDecoder.decode("NlhZWTtZIEE=");
        com.uc.crashsdk.CrashDebug.isDebugEnabled();
    }

    public static void a(String tag, String message) {
        com.uc.crashsdk.CrashDebug.isDebugEnabled();
    }

    public static void a(String tag, String message, Throwable throwable) {
        if (com.uc.crashsdk.CrashDebug.isDebugEnabled() && throwable == null) {
            return;
        }
    }

    /**
     * Native层可用时，通过{@link JNIBridge#nativeLog(int, String, String)}以级别4写入日志。
     */
    public static void b(String tag, String message) {
        // The flag is read on every call, so callers need no guard of their own. When it is false
        // the message is dropped, not held back for later.
        if (com.uc.crashsdk.CrashStateManager.nativeEnabled) {
            JNIBridge.nativeLog(4, tag, message);
        }
    }

    /**
     * Native层可用时，通过{@link JNIBridge#nativeLog(int, String, String)}以级别5写入日志。
     */
    public static void c(String tag, String message) {
        if (com.uc.crashsdk.CrashStateManager.nativeEnabled) {
            JNIBridge.nativeLog(5, tag, message);
        }
    }

    /**
     * Native层可用时，通过{@link JNIBridge#nativeLog(int, String, String)}以级别6写入日志。
     */
    public static void d(String tag, String message) {
        if (com.uc.crashsdk.CrashStateManager.nativeEnabled) {
            JNIBridge.nativeLog(6, tag, message);
        }
    }
}
