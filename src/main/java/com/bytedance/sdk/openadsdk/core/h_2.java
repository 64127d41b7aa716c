package com.bytedance.sdk.openadsdk.core;

/**
 * {@link AdSdkManager} under the short name that some of the SDK's files use.
 */
public class h_2 {
    public static AdSdkManager c() {
        return AdSdkManager.getInstance();
    }
}
