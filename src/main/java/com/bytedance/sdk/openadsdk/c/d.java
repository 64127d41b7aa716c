/*
 * Builds analytics event payloads for ad shows, clicks, media playback and other ad-lifecycle
 * actions, and hands each one to the global event queue as an EventRecord. Most public overloads
 * flatten a caller map into a JSONObject, store that object's string form under a StringDecryptor
 * key, and pass the result to the private five-argument c. That method attaches the ad's extra
 * data, builds the record with the ad key, enqueues it and writes a debug log. The show and media
 * paths also compute an elapsed-seconds value against the ad's extra data and may pass impression
 * or click URLs to the track sender. All methods are static and the class holds no fields, so any
 * shared state sits behind AdSdkGlobal.
 */
package com.bytedance.sdk.openadsdk.c;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.cache2.EventRecord;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.MediaSpec;
import com.bytedance.sdk.openadsdk.core.j;
import com.bytedance.sdk.openadsdk.core.s;
import com.bytedance.sdk.openadsdk.utils.ah;
import com.bytedance.sdk.openadsdk.utils.i;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every try block here catches JSONException or something broader, so a JSON failure does not
 * reach the caller; the event is still recorded, carrying whichever keys were set before the
 * failure.
 */
public class d {

    /**
     * Reports an ad show. The extension holds i.d's string for the context, a cache flag and the
     * caller's extra entries, and the payload adds the ad's extra data and an elapsed-time value.
     * After enqueueing, it fires impression URLs and calls s.b(...).c with a fixed key, each only
     * when j.a yields a non-empty string.
     */
    public static void a(Context context, AdModel ad, String tag, Map<String, Object> extra) {
        // the caller's context is kept as passed for the package lookup at the end
        Context appContext = context;
        // Only the local copy falls back to the global context; the final j.a check still receives
        // the original argument, which may be null.
        if (appContext == null) appContext = AdSdkGlobal.getContext();
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            extJson.put(StringDecryptor.decrypt(""), i.d(appContext).toString());
            // Encoded as 1 for a cached ad and 0 otherwise, not as a JSON boolean.
            extJson.put(StringDecryptor.decrypt(""), ad.isFromCache() ? 1 : 0);
            if (extra != null) {
                // Entries are copied after the two fixed keys, so an extra key equal to either one
                // replaces it; a null value removes the key under org.json put rules.
                for (Map.Entry<String, Object> entry : extra.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            }
            // The extension is stored as a JSON string, not as a nested object.
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            eventData.putOpt(StringDecryptor.decrypt(""), ad.getExtraData());
            // The long division runs before widening, so this is the current time in whole
            // seconds; for example, 1500999 ms becomes 1500.0.
            double now = System.currentTimeMillis() / 1000;
            double base = ah.g(ad.getExtraData());
            // Worked example: a now of 1500 and a base of 1440 give 60.0; a base of 1510 gives
            // -10, which the next step clamps.
            now -= base;
            try {
                float value = Double.valueOf(now).floatValue();
                // Zero, negative and NaN differences all fail the > 0 test and are recorded as
                // 0.0f.
                eventData.putOpt(StringDecryptor.decrypt(""), value > 0 ? value : 0.0f);
            } catch (JSONException e) { }
        } catch (JSONException e) { }
        // The record is built even if the JSON block stopped part-way.
        EventRecord event = EventRecord.createEventWithContext(
                appContext, tag, StringDecryptor.decrypt(""), ad.getAdKey(), eventData);
        AdSdkGlobal.getEventQueue().a(event);
        // This check uses the global context whatever was passed in; the impression URLs go to the
        // track sender only when j.a returns a non-empty string.
        String pkg = j.a(AdSdkGlobal.getContext());
        if (!TextUtils.isEmpty(pkg)) {
            List<String> trackUrls = ad.getImpressionUrls();
            AdSdkGlobal.getTrackSender().send(pkg, trackUrls, true);
        }
        if (LogUtils.isDebugEnabled()) LogUtils.d(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + ad.getAdKey());
        // j.a runs twice here, on the caller's original context rather than on the global one used
        // above.
        if (!TextUtils.isEmpty(j.a(context))) {
            s.b(j.a(context)).c(StringDecryptor.decrypt(""));
        }
    }

    /**
     * Reports one numeric value for one of two event names; the value goes into the extension
     * under a key chosen by which name matches. For any other name only i.d's context string is
     * recorded. eventName must be non-null because equals is called on it.
     */
    public static void a(AdModel ad, String tag, String eventName, long value) {
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            extJson.put(StringDecryptor.decrypt(""), i.d(AdSdkGlobal.getContext()).toString());
            if (eventName.equals(StringDecryptor.decrypt(""))) {
                extJson.put(StringDecryptor.decrypt(""), value);
            } else if (eventName.equals(StringDecryptor.decrypt(""))) {
                extJson.put(StringDecryptor.decrypt(""), value);
            }
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            eventData.putOpt(StringDecryptor.decrypt(""), ad.getExtraData());
        } catch (JSONException e) { }
        EventRecord event = EventRecord.createEventWithContext(
                AdSdkGlobal.getContext(), tag, eventName, ad.getAdKey(), eventData);
        AdSdkGlobal.getEventQueue().a(event);
    }

    /**
     * Reports a fixed event with the ad's extra data plus a duration taken from the map. A null or
     * empty map falls through to the four-argument c, so neither an extension nor a duration is
     * written.
     */
    public static void a(AdModel ad, String tag, Map<String, Object> extra) {
        Context context = AdSdkGlobal.getContext();
        JSONObject eventData = new JSONObject();
        if (extra != null && extra.size() > 0) {
            try {
                JSONObject extJson = new JSONObject();
                extJson.put(StringDecryptor.decrypt(""), i.d(context).toString());
                // remove deletes the duration entry from the caller's own map, so it is not copied
                // into the extension and is gone from the map after this call.
                Object dur = extra.remove(StringDecryptor.decrypt(""));
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    extJson.put(entry.getKey(), entry.getValue());
                }
                // Only a Long is accepted; an Integer 5 or a String "5" is recorded as 0.
                if (dur instanceof Long) {
                    eventData.put(StringDecryptor.decrypt(""), dur);
                } else {
                    eventData.put(StringDecryptor.decrypt(""), 0);
                }
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            } catch (Exception e) { }
            c(context, ad, tag, StringDecryptor.decrypt(""), eventData);
        } else {
            c(context, ad, tag, StringDecryptor.decrypt(""));
        }
    }

    /**
     * Reports a media event. The MediaSpec JSON, extended with i.d's context string, the auto-play
     * flag and any extra entries, becomes the extension; with a null media no extension is
     * written, but the rest is still recorded. Here trackingEvent fills the second
     * createEventWithContext slot and label the third, the reverse of the order c uses.
     */
    public static void a(Context context, String label, AdModel ad,
                         MediaSpec media, String trackingEvent, boolean isAutoPlay,
                         Map<String, Object> extra) {
        if (context == null) context = AdSdkGlobal.getContext();
        JSONObject eventData = new JSONObject();
        try {
            if (media != null) {
                JSONObject mediaJson = media.toJson();
                mediaJson.put(StringDecryptor.decrypt(""), i.d(context).toString());
                mediaJson.put(StringDecryptor.decrypt(""), isAutoPlay);
                if (extra != null) {
                    for (Map.Entry<String, Object> entry : extra.entrySet()) mediaJson.put(entry.getKey(), entry.getValue());
                }
                eventData.put(StringDecryptor.decrypt(""), mediaJson.toString());
            }
            eventData.putOpt(StringDecryptor.decrypt(""), ad.getExtraData());
            // Same whole-second elapsed computation as the show path, clamped at 0.0f.
            double now = System.currentTimeMillis() / 1000;
            double base = ah.g(ad.getExtraData());
            now -= base;
            try {
                float value = Double.valueOf(now).floatValue();
                eventData.putOpt(StringDecryptor.decrypt(""), value > 0 ? value : 0.0f);
            } catch (JSONException e) { }
        } catch (JSONException e) { }
        EventRecord event = EventRecord.createEventWithContext(
                context, trackingEvent, label, ad.getAdKey(), eventData);
        AdSdkGlobal.getEventQueue().a(event);
        String pkg = j.a(AdSdkGlobal.getContext());
        if (!TextUtils.isEmpty(pkg)) {
            // Click URLs are sent only when label equals a fixed StringDecryptor key and j.a
            // returned a non-empty string.
            if (StringDecryptor.decrypt("").equals(label)) {
                List<String> clickUrls = ad.getClickUrls();
                AdSdkGlobal.getTrackSender().send(pkg, clickUrls, true);
            }
        }
        if (LogUtils.isDebugEnabled()) LogUtils.d(StringDecryptor.decrypt(""),
                label + " " + ad.getAdKey());
    }

    /**
     * Records just the ad's extra data under a fixed event name; a null context falls back to the
     * global one.
     */
    public static void b(Context context, AdModel ad, String tag, Map<String, Object> extra) {
        if (context == null) context = AdSdkGlobal.getContext();
        JSONObject eventData = new JSONObject();
        try {
            eventData.putOpt(StringDecryptor.decrypt(""), ad.getExtraData());
        } catch (Exception e) { }
        EventRecord event = EventRecord.createEventWithContext(
                context, tag, StringDecryptor.decrypt(""), ad.getAdKey(), eventData);
        AdSdkGlobal.getEventQueue().a(event);
    }

    /**
     * A non-null JSONObject is embedded as its string form under a single key. A null one goes to
     * the four-argument c, which records only the ad's extra data.
     */
    public static void a(Context context, AdModel ad, String label,
                         String trackingEvent, JSONObject data) {
        if (data != null) {
            JSONObject wrapper = new JSONObject();
            try {
                wrapper.put(StringDecryptor.decrypt(""), data.toString());
            } catch (JSONException e) { e.printStackTrace(); }
            c(context, ad, label, trackingEvent, wrapper);
        } else {
            c(context, ad, label, trackingEvent);
        }
    }

    /**
     * A null or empty map produces no extension key at all, rather than an empty "{}".
     */
    public static void a(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        if (data != null && data.size() > 0) {
            try {
                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            } catch (Exception e) { }
            c(context, ad, label, trackingEvent, eventData);
        } else {
            c(context, ad, label, trackingEvent);
        }
    }

    /**
     * Records a fixed label and a fixed event name with only the ad's extra data.
     */
    public static void a(Context context, AdModel ad) {
        c(context, ad, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    /**
     * The caller's label is passed on as the event name, while the label slot gets a fixed key;
     * empty maps take the four-argument c.
     */
    public static void c(Context context, AdModel ad, String label, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        if (data != null && data.size() > 0) {
            try {
                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            } catch (Exception e) { }
            c(context, ad, StringDecryptor.decrypt(""), label, eventData);
        } else {
            c(context, ad, StringDecryptor.decrypt(""), label);
        }
    }

    /**
     * Same map-to-extension flow as the other size-checked variants; a null or empty map takes the
     * path without an extension.
     */
    public static void b(Context context, AdModel ad, String label, String trackingEvent,
                         Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        if (data != null && data.size() > 0) {
            try {
                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            } catch (Exception e) { }
            c(context, ad, label, trackingEvent, eventData);
        } else {
            c(context, ad, label, trackingEvent);
        }
    }

    /**
     * Here the label slot is named tag, but it reaches c in the same position as label does in its
     * siblings.
     */
    public static void c(Context context, AdModel ad, String tag, String trackingEvent,
                         Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        if (data != null && data.size() > 0) {
            try {
                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            } catch (Exception e) { }
            c(context, ad, tag, trackingEvent, eventData);
        } else {
            c(context, ad, tag, trackingEvent);
        }
    }

    /**
     * intValue and strValue sit at the top level of the payload, beside the extension. A null
     * strValue leaves its key out and a null map writes no extension, but an empty map writes
     * "{}".
     */
    public static void a(Context context, AdModel ad, String label,
                         String trackingEvent, int intValue, String strValue,
                         Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put(StringDecryptor.decrypt(""), intValue);
            eventData.put(StringDecryptor.decrypt(""), strValue);
            if (data != null) {
                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            }
        } catch (JSONException e) { e.printStackTrace(); }
        c(context, ad, label, trackingEvent, eventData);
    }

    /**
     * Behaves like b and c above: the extension is written only for a non-empty map.
     */
    public static void d(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        if (data != null && data.size() > 0) {
            try {
                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            } catch (Exception e) { }
            c(context, ad, label, trackingEvent, eventData);
        } else {
            c(context, ad, label, trackingEvent);
        }
    }

    /**
     * The extension is written even for a null or empty map, as "{}", unlike the variants that
     * branch on size.
     */
    public static void a(Context context, AdModel ad, String label,
                         String trackingEvent, int intValue, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put(StringDecryptor.decrypt(""), intValue);
            JSONObject extJson = new JSONObject();
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (JSONException e) { e.printStackTrace(); }
        c(context, ad, label, trackingEvent, eventData);
    }

    /**
     * The payload object is created only inside the non-empty branch; the recorded result matches
     * d.
     */
    public static void e(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        if (data != null && data.size() > 0) {
            JSONObject eventData = new JSONObject();
            try {
                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            } catch (Exception e) { }
            c(context, ad, label, trackingEvent, eventData);
        } else {
            c(context, ad, label, trackingEvent);
        }
    }

    /**
     * Same branching as e: a non-empty map becomes the extension, otherwise only the ad's extra
     * data is recorded.
     */
    public static void f(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        if (data != null && data.size() > 0) {
            JSONObject eventData = new JSONObject();
            try {
                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            } catch (Exception e) { }
            c(context, ad, label, trackingEvent, eventData);
        } else {
            c(context, ad, label, trackingEvent);
        }
    }

    /**
     * Identical in effect to e and f.
     */
    public static void g(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        if (data != null && data.size() > 0) {
            JSONObject eventData = new JSONObject();
            try {
                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            } catch (Exception e) { }
            c(context, ad, label, trackingEvent, eventData);
        } else {
            c(context, ad, label, trackingEvent);
        }
    }

    /**
     * Identical in effect to e, f and g.
     */
    public static void h(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        if (data != null && data.size() > 0) {
            JSONObject eventData = new JSONObject();
            try {
                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
                eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            } catch (Exception e) { }
            c(context, ad, label, trackingEvent, eventData);
        } else {
            c(context, ad, label, trackingEvent);
        }
    }

    public static void i(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            // A fixed key-value pair is written first, so a map entry with the same key replaces
            // it.
            extJson.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            if (data != null && data.size() > 0) {
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            }
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (JSONException e) { e.printStackTrace(); }
        c(context, ad, label, trackingEvent, eventData);
    }

    /**
     * Hands the chosen filter words to the dislike singleton and, when debug logging is on, logs
     * the ad key; no event record is queued here.
     */
    public static void a(AdModel ad, List<FilterWord> filters) {
        com.bytedance.sdk.openadsdk.dislike.a.a().a(ad, filters);
        if (LogUtils.isDebugEnabled()) LogUtils.d(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + ad.getAdKey());
    }

    /**
     * Returns without recording when context or ad is null; otherwise value is the only extension
     * entry, under a fixed label and a fixed event name.
     */
    public static void a(Context context, long value, AdModel ad) {
        if (context == null || ad == null) return;
        String label = StringDecryptor.decrypt("");
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            extJson.put(StringDecryptor.decrypt(""), value);
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (JSONException e) { e.printStackTrace(); }
        c(context, ad, label, StringDecryptor.decrypt(""), eventData);
    }

    /**
     * Records label with a fixed event name and only the ad's extra data.
     */
    public static void a(Context context, AdModel ad, String label) {
        c(context, ad, label, StringDecryptor.decrypt(""));
    }

    /**
     * eventData holds the copied map and extData is the wrapper that is sent. Throwable is caught
     * and logged, so a failure while copying still records the event, with an empty wrapper if the
     * wrapper key was never written.
     */
    public static void j(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extData = new JSONObject();
        try {
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) eventData.put(entry.getKey(), entry.getValue());
            extData.put(StringDecryptor.decrypt(""), eventData.toString());
        } catch (Throwable e) { LogUtils.log(e.toString()); }
        c(context, ad, label, trackingEvent, extData);
    }

    /**
     * Same flow as j, including the Throwable handling.
     */
    public static void k(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extData = new JSONObject();
        try {
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) eventData.put(entry.getKey(), entry.getValue());
            extData.put(StringDecryptor.decrypt(""), eventData.toString());
        } catch (Throwable e) { LogUtils.log(e.toString()); }
        c(context, ad, label, trackingEvent, extData);
    }

    /**
     * Delegates unchanged to m.
     */
    public static void l(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        m(context, ad, label, trackingEvent, data);
    }

    /**
     * Same flow as j and k: the map is wrapped as a string under one key, and any Throwable is
     * logged.
     */
    public static void m(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extData = new JSONObject();
        try {
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) eventData.put(entry.getKey(), entry.getValue());
            extData.put(StringDecryptor.decrypt(""), eventData.toString());
        } catch (Throwable e) { LogUtils.log(e.toString()); }
        c(context, ad, label, trackingEvent, extData);
    }

    /**
     * longValue and intValue are top-level keys; the extension is written as "{}" when the map is
     * null or empty.
     */
    public static void a(Context context, AdModel ad, String label,
                         String trackingEvent, long longValue, int intValue,
                         Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extJson = new JSONObject();
        try {
            eventData.put(StringDecryptor.decrypt(""), longValue);
            eventData.put(StringDecryptor.decrypt(""), intValue);
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (JSONException e) { e.printStackTrace(); }
        c(context, ad, label, trackingEvent, eventData);
    }

    /**
     * Catches only JSONException; a map value that org.json rejects, such as Double.NaN, leaves
     * the wrapper without its extension key.
     */
    public static void n(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extData = new JSONObject();
        try {
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extData.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extData.toString());
        } catch (JSONException e) { e.printStackTrace(); }
        c(context, ad, label, trackingEvent, eventData);
    }

    /**
     * Same as n: the map goes into the extension unconditionally, written as "{}" when null or
     * empty.
     */
    public static void o(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extData = new JSONObject();
        try {
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extData.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extData.toString());
        } catch (JSONException e) { e.printStackTrace(); }
        c(context, ad, label, trackingEvent, eventData);
    }

    /**
     * Thin wrapper over the four-argument c, so only the ad's extra data is recorded.
     */
    public static void a(Context context, AdModel ad, String label, String trackingEvent) {
        c(context, ad, label, trackingEvent);
    }

    /**
     * Same thin wrapper as the four-argument a above.
     */
    public static void b(Context context, AdModel ad, String label, String trackingEvent) {
        c(context, ad, label, trackingEvent);
    }

    /**
     * Catches any Exception; the extension is "{}" for a null or empty map.
     */
    public static void p(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (Exception e) { }
        c(context, ad, label, trackingEvent, eventData);
    }

    /**
     * Moves trackingEvent inside the extension under a fixed key and reports under a fixed event
     * name instead, so the caller's event name travels as payload data.
     */
    public static void q(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            // A map entry with the same key as the stored trackingEvent overwrites it.
            extJson.put(StringDecryptor.decrypt(""), trackingEvent);
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (Throwable e) { }
        c(context, ad, label, StringDecryptor.decrypt(""), eventData);
    }

    /**
     * Base path for events with no extra fields: a fresh object holds only the ad's extra data,
     * which putOpt skips when null. ad is dereferenced without a check, so callers pass a non-null
     * ad.
     */
    private static void c(Context context, AdModel ad, String label, String trackingEvent) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.putOpt(StringDecryptor.decrypt(""), ad.getExtraData());
        } catch (JSONException e) { }
        EventRecord record = EventRecord.createEventWithContext(
                context, label, trackingEvent, ad.getAdKey(), eventData);
        AdSdkGlobal.getEventQueue().a(record);
        if (LogUtils.isDebugEnabled()) LogUtils.d(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + label + StringDecryptor.decrypt("") + trackingEvent + " " + ad.getAdKey());
    }

    /**
     * Common sink for most overloads. A null ad drops the event without any record; otherwise the
     * ad's extra data is merged into the caller's extData object in place and the record is
     * queued. A null extData is passed through as is, without the extra data.
     */
    private static void c(Context context, AdModel ad, String label,
                          String trackingEvent, JSONObject extData) {
        if (ad == null) return;
        if (extData != null) {
            try { extData.putOpt(StringDecryptor.decrypt(""), ad.getExtraData()); } catch (JSONException e) { }
        }
        EventRecord record = EventRecord.createEventWithContext(
                context, label, trackingEvent, ad.getAdKey(), extData);
        AdSdkGlobal.getEventQueue().a(record);
        if (LogUtils.isDebugEnabled()) LogUtils.d(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + label + StringDecryptor.decrypt("") + trackingEvent + " " + ad.getAdKey());
    }

    /**
     * Delegates to core.b.c.a with the same arguments; no record is built here.
     */
    public static void a(Context context, String label, long value) {
        com.bytedance.sdk.openadsdk.core.b.c.a(context, label, value);
    }

    /**
     * Reports a record without an AdModel, modifying data in place. It parses the extension
     * already stored in data back from its string form, adds i.d's context string and stores the
     * extension again. It then writes trackingEvent under a second key and, for one particular
     * tag, adds elapsed seconds.
     */
    public static void a(String label, String trackingEvent, String tag,
                         long page, long value, JSONObject data) {
        if (data != null) {
            JSONObject extData = new JSONObject();
            try {
                // optString with a null fallback returns null when the key is absent, so an
                // existing extension is extended rather than replaced; a stored string that is not
                // valid JSON throws and skips the rest of the block.
                String existing = data.optString(StringDecryptor.decrypt(""), null);
                if (existing != null) extData = new JSONObject(existing);
                extData.put(StringDecryptor.decrypt(""), i.d(AdSdkGlobal.getContext()).toString());
                data.put(StringDecryptor.decrypt(""), extData.toString());
                data.put(StringDecryptor.decrypt("IUtf"), trackingEvent);
                if (StringDecryptor.decrypt("").equals(tag)) {
                    // Unlike the ad paths, the base time is read as a string from data itself; for
                    // example, a now of 200 and a base of 150 give 50.0f.
                    String time = data.optString(StringDecryptor.decrypt(""));
                    double now = System.currentTimeMillis() / 1000;
                    double base = ah.g(time);
                    now -= base;
                    try {
                        float elapsed = Double.valueOf(now).floatValue();
                        data.putOpt(StringDecryptor.decrypt(""), elapsed > 0 ? elapsed : 0.0f);
                    } catch (JSONException e) { }
                }
            } catch (JSONException e) { }
        }
        // Queued even when data is null or the block above failed part-way.
        EventRecord record = EventRecord.createEvent(label, trackingEvent, tag, page, value, data);
        AdSdkGlobal.getEventQueue().a(record);
        if (LogUtils.isDebugEnabled()) LogUtils.d(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));
    }

    /**
     * An empty object replaces null so the ad's extra data is still attached, unlike the
     * JSONObject overload of a, which falls back to the four-argument c.
     */
    public static void b(Context context, AdModel ad, String label,
                         String trackingEvent, JSONObject data) {
        if (data == null) data = new JSONObject();
        c(context, ad, label, trackingEvent, data);
    }

    /**
     * The int overload below forwards here; the map is always written as the extension, "{}" when
     * empty.
     */
    public static void r(Context context, AdModel ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (Exception e) { }
        c(context, ad, label, trackingEvent, eventData);
    }

    /**
     * Collects values into a map and forwards it through r. A null ad or context records nothing.
     */
    public static void a(Context context, AdModel ad, String label,
                         String trackingEvent, int intValue) {
        if (ad == null || context == null) return;
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecryptor.decrypt(""), intValue);
        // The ratio is added only when stats exist; otherwise the key is absent rather than null.
        if (ad.getStats() != null) data.put(StringDecryptor.decrypt(""), ad.getStats().getRatio());
        data.put(StringDecryptor.decrypt(""), ah.h());
        // Difference of two ah values; for example, 10 and 3 give 7.
        int rewardLimit = ah.j() - ah.i();
        data.put(StringDecryptor.decrypt(""), rewardLimit);
        String time = ah.h(ad.getExtraData());
        data.put(StringDecryptor.decrypt(""), time);
        // Milliseconds here, whereas the elapsed-time fields elsewhere use whole seconds.
        data.put(StringDecryptor.decrypt(""), System.currentTimeMillis());
        r(context, ad, label, trackingEvent, data);
    }

    public static void a(AdModel ad) { }
}
