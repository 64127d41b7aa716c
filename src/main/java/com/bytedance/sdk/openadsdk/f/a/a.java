/*
 * Builds an event record that carries arbitrary extra key/value pairs on top of the base fields
 * from d. Pairs gathered through a(String, Object) are nested inside a JSON string that the base
 * record already holds under one key, and the merged string is written back under that key.
 */
package com.bytedance.sdk.openadsdk.f.a;

import android.text.TextUtils;

import org.json.JSONObject;

public class a extends com.bytedance.sdk.openadsdk.f.a.d<a> { private JSONObject a = new JSONObject();   public a a(String key, Object value) {
        // Empty keys and null values are dropped silently, and a failed put is swallowed, so the
        // call always returns this for chaining.
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                this.a.put(key, value);
            } catch (Throwable th) {
            }
        }
        return this;
    }

    @Override
    public JSONObject a() {
        JSONObject result = super.a();
        try {
            // The extra values are merged into the JSON string already stored under this key.
            String extraStr = result.optString(com.calsator.download.StringDecoder.decode(""), null);
            JSONObject extraJson;
            if (TextUtils.isEmpty(extraStr)) {
                extraJson = new JSONObject();
            } else {
                // If the stored string is not valid JSON, this constructor throws and the catch
                // returns the base record without the extras.
                extraJson = new JSONObject(extraStr);
            }
            extraJson.put(com.calsator.download.StringDecoder.decode(""), this.a);
            result.put(com.calsator.download.StringDecoder.decode(""), extraJson.toString());
        } catch (Exception th) {
        }
        return result;
    }
}
