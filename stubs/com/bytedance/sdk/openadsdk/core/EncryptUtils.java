package com.bytedance.sdk.openadsdk.core;

/**
 * Stand-in for the ad server's encryption of resource manifests and of ad-event batches: its
 * scheme is not known here, so the text is taken and sent as it came.
 */
public class EncryptUtils {
    public static String encrypt(String text, String key) {
        return text;
    }

    public static String decrypt(String text, String key) {
        return text;
    }
}
