package com.bytedance.sdk.openadsdk.utils;

/**
 * {@link LogUtils} under the short name that some of the SDK's files use.
 */
public class t extends LogUtils {
    public static void b(String msg) {
        log(msg);
    }
}
