package com.bytedance.sdk.openadsdk.core.config;

import org.json.JSONObject;

/**
 * Takes the SDK settings: the saved ones at start, the server's when they arrive.
 */
public interface ConfigCallback {
    void refreshSettings();

    void applySettings(JSONObject json);
}
