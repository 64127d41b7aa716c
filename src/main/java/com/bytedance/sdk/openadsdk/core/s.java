package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts events per key (the device id of the reporter) in the SDK's preferences.
 */
public class s {
    private final String key;

    private s(String key) {
        this.key = key;
    }

    public static s b(String key) {
        return new s(key);
    }

    public void c(String event) {
        Context context = AdSdkGlobal.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("adsdk_event_counts", Context.MODE_PRIVATE);
        String name = key + '/' + event;
        prefs.edit().putInt(name, prefs.getInt(name, 0) + 1).apply();
    }
}
