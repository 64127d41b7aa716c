package com.bytedance.sdk.openadsdk.f.a;

import org.json.JSONObject;

/**
 * An SDK log event, as the JSON that goes to the log server.
 */
public interface b {
    JSONObject a();
}
