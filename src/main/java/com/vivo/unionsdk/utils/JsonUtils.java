package com.vivo.unionsdk.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers of the account/pay layer.
 */
public final class JsonUtils {
    private static final String TAG = "JsonUtils";

    private JsonUtils() {
    }

    /** The value under key as text, or null when the key is absent. */
    public static String getString(JSONObject json, String key) {
        if (json == null || !json.has(key)) {
            return null;
        }
        return json.optString(key);
    }

    public static String toJson(Map map) {
        if (map == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (entry.getValue() != null) {
                    json.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "not JSON: " + e.getMessage());
        }
        return json.toString();
    }

    /** The text's top-level pairs as a map of strings, or null when the text is empty or not JSON. */
    public static Map toMap(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            HashMap map = new HashMap();
            for (Iterator it = json.keys(); it.hasNext();) {
                String key = (String) it.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (JSONException e) {
            Logger.warn(TAG, "not a JSON object: " + e.getMessage());
            return null;
        }
    }
}
