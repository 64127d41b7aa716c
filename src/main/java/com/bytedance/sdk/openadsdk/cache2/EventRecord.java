/*
 * Pairs a string id with a JSON payload as a cacheable event. Both factories assign a fresh random
 * UUID and build the payload from the current time, the given fields and fixed values. They then
 * copy each key from ext, which can overwrite keys set earlier. fromJson and toJson wrap the id
 * and payload in an outer JSON object and return null rather than throw when either part is
 * missing.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.calsator.download.StringDecryptor;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class EventRecord implements Identifiable {

    /**
     * The fields are public and final, but the JSONObject itself can still be modified by anyone
     * holding it.
     */
    public final String id;
    public final JSONObject data;

    public EventRecord(String id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    /**
     * Argument order differs from createEvent: label comes after category and tag here, and only a
     * numeric label is kept.
     */
    public static EventRecord createEventWithContext(Context ctx, String category, String tag, String label, JSONObject ext) {
        return new EventRecord(
                UUID.randomUUID().toString(),
                buildEventJson(ctx, category, tag, label, ext)
        );
    }

    public static EventRecord createEvent(String label, String category, String tag, long value, long adid, JSONObject ext) {
        return new EventRecord(
                UUID.randomUUID().toString(),
                buildEventJsonWithValues(label, category, tag, value, adid, ext)
        );
    }

    /**
     * Any exception stops building early, and the object is returned with whatever keys were added
     * up to that point.
     */
    private static JSONObject buildEventJson(Context ctx, String category, String tag, String label, JSONObject ext) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put(StringDecryptor.decrypt(""), System.currentTimeMillis());
            eventJson.putOpt(StringDecryptor.decrypt(""), category);
            eventJson.putOpt(StringDecryptor.decrypt(""), tag);
            eventJson.putOpt(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            try {
                // A label like "abc" or a null label makes Long.parseLong throw
                // NumberFormatException, so 0 is stored instead.
                eventJson.putOpt(StringDecryptor.decrypt(""), Long.parseLong(label));
            } catch (NumberFormatException ignored) {
                eventJson.putOpt(StringDecryptor.decrypt(""), 0L);
            }
            eventJson.putOpt(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            // Only this builder records network type, read from the given context.
            eventJson.putOpt(StringDecryptor.decrypt(""), NetworkUtils.getNetworkType(ctx));
            // ext keys are copied last, so a key in ext replaces the same key set above.
            if (ext != null) {
                Iterator<String> it = ext.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    eventJson.putOpt(key, ext.opt(key));
                }
            }
        } catch (Exception ignored) {
        }
        return eventJson;
    }

    /**
     * Unlike buildEventJson, label is stored as given, and value and adid are stored as numbers
     * with no context needed.
     */
    private static JSONObject buildEventJsonWithValues(String label, String category, String tag, long value, long adid, JSONObject ext) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put(StringDecryptor.decrypt(""), System.currentTimeMillis());
            eventJson.putOpt(StringDecryptor.decrypt(""), category);
            eventJson.putOpt(StringDecryptor.decrypt(""), tag);
            eventJson.putOpt(StringDecryptor.decrypt(""), label);
            eventJson.putOpt(StringDecryptor.decrypt(""), value);
            eventJson.putOpt(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            eventJson.putOpt(StringDecryptor.decrypt(""), adid);
            if (ext != null) {
                Iterator<String> it = ext.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    eventJson.putOpt(key, ext.opt(key));
                }
            }
        } catch (Exception ignored) {
        }
        return eventJson;
    }

    /**
     * Returns null for empty input, unparseable JSON, or an object lacking a non-empty id or a
     * nested data object; every error is swallowed.
     */
    public static EventRecord fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String id = jsonObject.optString(StringDecryptor.decrypt(""), null);
            JSONObject data = jsonObject.optJSONObject(StringDecryptor.decrypt(""));
            if (!TextUtils.isEmpty(id) && data != null) {
                return new EventRecord(id, data);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns null for a record with no id or no data, so only complete records survive a round
     * trip through fromJson.
     */
    public String toJson() {
        if (TextUtils.isEmpty(id) || data == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecryptor.decrypt(""), id);
            jsonObject.put(StringDecryptor.decrypt(""), data);
        } catch (Throwable ignored) {
        }
        return jsonObject.toString();
    }

    @Override
    public String getId() {
        return id;
    }
}
