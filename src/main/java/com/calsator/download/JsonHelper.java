package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON forms of the header's parts and of the stored values.
 */
final class JsonHelper {
    private JsonHelper() {
    }

    /**
     * Waits until the stored values are loaded, before the first header is built from them.
     */
    static void restore(Context context, SharedPreferences prefs) {
        prefs.getAll();
    }

    /**
     * @return the object's JSON as URL-safe Base64 text, or null without an object
     */
    static String encode(JSONObject json) {
        if (json == null) {
            return null;
        }
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    static String serialize(JSONObject json) {
        return json != null ? json.toString() : null;
    }

    /**
     * @return the stored values as a JSON object's text, or null when none is stored
     */
    static String toJsonString(SharedPreferences prefs) {
        Map<String, String> values = getAllPrefs(null, prefs);
        return values != null ? new JSONObject(values).toString() : null;
    }

    /**
     * @return the stored values as text, or null when none is stored
     */
    static Map<String, String> getAllPrefs(Context context, SharedPreferences prefs) {
        Map<String, ?> all = prefs.getAll();
        if (all.isEmpty()) {
            return null;
        }
        Map<String, String> values = new HashMap<>(all.size());
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return values;
    }
}
