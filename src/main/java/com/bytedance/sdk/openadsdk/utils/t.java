package com.bytedance.sdk.openadsdk.utils;

/**
 * {@link LogUtils} under the short name that some of the SDK's files use.
 */
public class t extends LogUtils {
    public static void b(String msg) {
        log(msg);
    }

    public static void b(String tag, String msg) {
        debug(tag, msg);
    }

    public static void a(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void c(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }
}
