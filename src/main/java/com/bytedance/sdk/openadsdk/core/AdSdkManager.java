package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.cache.Cleaner;
import com.bytedance.sdk.openadsdk.cache.FileCountCleaner;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

/**
 * The ad SDK's app-level facts: its app key, version, foreground state and the trimmer of its
 * resource cache.
 */
public class AdSdkManager {
    private static final AdSdkManager instance = new AdSdkManager();
    private final Cleaner cacheManager = new FileCountCleaner(15, 3);

    public static AdSdkManager getInstance() {
        return instance;
    }

    public String getConfigValue() {
        return AdSdkGlobal.getSettings().getAppKey();
    }

    public String getSdkVersion() {
        return NetworkUtils.getAppVersion(AdSdkGlobal.getContext());
    }

    public Cleaner getCacheManager() {
        return cacheManager;
    }

    // Whether the app is in the foreground.
    public boolean b() {
        return AdUtils.isAppActive(AdSdkGlobal.getContext(), AdSdkGlobal.getContext().getPackageName());
    }
}
