/*
 * Reads a JSON value as a long through its string form, giving 0 for a null object, a missing key
 * or text such as "4.2".
 */
package com.calsator.download;

import org.json.JSONObject;

public final class JsonUtil {
    public static long getLong(JSONObject json, String key) {
        if (json == null) {
            return 0L;
        }
        String value = json.optString(key);
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
