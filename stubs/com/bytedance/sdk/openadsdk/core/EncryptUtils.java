package com.bytedance.sdk.openadsdk.core;

/**
 * Stand-in for the ad server's encryption of resource manifests: its scheme is not known here,
 * so the text is taken as it came.
 */
public class EncryptUtils {
    public static String decrypt(String text, String key) {
        return text;
    }
}
