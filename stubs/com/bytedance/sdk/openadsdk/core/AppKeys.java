package com.bytedance.sdk.openadsdk.core;

/**
 * Stand-in for the key that the ad SDK shares with its server; there is none here.
 */
public class AppKeys {
    public static String getSecretKey() {
        return "";
    }
}
