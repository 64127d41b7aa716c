package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.cache2.FilterResult;

import org.json.JSONObject;

/**
 * The log server's upload call: a JSON batch in, how it went out.
 */
public interface UploadApi<T> extends ItemFilter<T> {
    FilterResult upload(JSONObject body);
}
