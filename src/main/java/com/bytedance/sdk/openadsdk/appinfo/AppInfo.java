/*
 * Static accessors for app and SDK identity values. The three key getters return whatever
 * StringDecryptor.decrypt yields, and the others forward to AdUtils, the AdSdkManager singleton,
 * NetworkUtils and AppInfoProvider, so the class holds no state of its own.
 */
package com.bytedance.sdk.openadsdk.appinfo;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppInfoProvider;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.calsator.download.StringDecryptor;

public class AppInfo {

    public static String getAppKey() {
        return StringDecryptor.decrypt("");
    }

    public static String getTokenKey() {
        return StringDecryptor.decrypt("");
    }

    public static String getSdkKey() {
        return StringDecryptor.decrypt("");
    }

    public static String getSystemInfo() {
        return AdUtils.getSystemInfo();
    }

    public static String getConfigValue() {
        return AdSdkManager.getInstance().getConfigValue();
    }

    public static String getAppVersion() {
        // Unlike getChannelId, this takes no context and reads one from AdSdkGlobal instead.
        return NetworkUtils.getAppVersion(AdSdkGlobal.getContext());
    }

    public static String getChannelId(Context context) {
        return AppInfoProvider.getChannelId(context);
    }

}
