/*
 * Sends three kinds of cache events for an ad (start, timings and error) by passing the context,
 * the ad, two decrypted constant strings and an optional map of extra fields to the same static k
 * call; the start event passes no map.
 */
package com.bytedance.sdk.openadsdk.core.cache;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.calsator.download.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

public class CacheReporter {
    public static void reportStart(Context context, AdModel ad) {
        com.bytedance.sdk.openadsdk.c.d.k(context, ad, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), null);
    }

    /**
     * Puts both durations into the map under two keys; preload passes milliseconds, or zero for
     * both when it found no timing record for the ad.
     */
    public static void reportTimings(Context context, AdModel ad, long totalTime, long downloadTime) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecryptor.decrypt(""), totalTime);
        map.put(StringDecryptor.decrypt(""), downloadTime);
        com.bytedance.sdk.openadsdk.c.d.k(context, ad, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), map);
    }

    /**
     * errorMessage may be null: preload passes null for invalid input, for an already cached
     * package and for downloads that produce no file.
     */
    public static void reportError(Context context, AdModel ad, int errorCode, String errorMessage) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecryptor.decrypt(""), errorCode);
        map.put(StringDecryptor.decrypt(""), errorMessage);
        com.bytedance.sdk.openadsdk.c.d.k(context, ad, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), map);
    }
}
