package com.bytedance.sdk.openadsdk.core;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDownloadEventLogger;
import com.bytedance.sdk.openadsdk.cache.Cleaner;
import com.bytedance.sdk.openadsdk.cache.FileCountCleaner;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

/**
 * The ad SDK's app-level facts: its app key, version, foreground state and the trimmer of its
 * resource cache; and what the host app configures (it gives the SDK no config of its own, so
 * the SDK's defaults hold: no limits, no download-event logger of the host, notices shown).
 */
public class AdSdkManager {
    private static final AdSdkManager instance = new AdSdkManager();
    private final Cleaner cacheManager = new FileCountCleaner(15, 3);
    private final TTCustomController customController = new TTCustomController();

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

    // Whether the app is in the background.
    public boolean isInBackground() {
        return !b();
    }

    public TTCustomController getCustomController() {
        return customController;
    }

    // The host's logger of download events; the host gives none.
    public TTDownloadEventLogger m() {
        return null;
    }

    // Whether the host has stopped the SDK's downloads; it does not.
    public boolean a() {
        return false;
    }

    // Whether the download notices show.
    public boolean k() {
        return true;
    }

    // Whether a download may start on this network (see NetworkUtils) without asking: on wifi.
    public boolean isFreeNetwork(int networkType) {
        return networkType == 4;
    }

    public boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
