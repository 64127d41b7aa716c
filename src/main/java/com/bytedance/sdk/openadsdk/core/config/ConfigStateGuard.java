package com.bytedance.sdk.openadsdk.core.config;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;

/**
 * Whether the remote settings let the SDK upload what it logged.
 */
public class ConfigStateGuard {

    public static boolean isAllowed() {
        return AdSdkGlobal.getSettings().isReportEnabled();
    }
}
