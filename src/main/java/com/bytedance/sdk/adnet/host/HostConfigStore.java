package com.bytedance.sdk.adnet.host;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Keeps the last host configuration that was fetched, in memory and in the app's preferences.
 */
public class HostConfigStore {
    private static final String PREFS = "adnet_host_config";
    private static final String KEY = "config";

    private final SharedPreferences prefs;
    private HostConfig config;

    public HostConfigStore(Context context, boolean enabled) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (enabled) {
            try {
                String saved = prefs.getString(KEY, null);
                if (saved != null) {
                    config = HostConfig.fromJson(new JSONObject(saved));
                }
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized HostConfig getConfig() {
        return config;
    }

    public synchronized void save(JSONObject json) {
        config = HostConfig.fromJson(json);
        prefs.edit().putString(KEY, json.toString()).apply();
    }
}
