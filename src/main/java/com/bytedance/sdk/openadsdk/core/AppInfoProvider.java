package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class AppInfoProvider {

    // The store the app was installed from, which names its distribution channel.
    public static String getChannelId(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Throwable e) {
            return null;
        }
    }
}
