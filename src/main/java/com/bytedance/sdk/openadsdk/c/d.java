package com.bytedance.sdk.openadsdk.c;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.model.k;
import com.bytedance.sdk.openadsdk.core.j;
import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.core.s;
import com.bytedance.sdk.openadsdk.utils.ah;
import com.bytedance.sdk.openadsdk.utils.i;
import com.bytedance.sdk.openadsdk.utils.t;
import com.calsator.download.StringDecryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class d {

    public static void a(Context context, k ad, String tag, Map<String, Object> extra) {
        // the caller's context is kept as passed for the package lookup at the end
        Context appContext = context;
        if (appContext == null) appContext = o.a();
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            extJson.put(StringDecryptor.decrypt(""), i.d(appContext).toString());
            extJson.put(StringDecryptor.decrypt(""), ad.V() ? 1 : 0);
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            }
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            eventData.putOpt(StringDecryptor.decrypt(""), ad.P());
            double now = System.currentTimeMillis() / 1000;
            double base = ah.g(ad.P());
            now -= base;
            try {
                float value = Double.valueOf(now).floatValue();
                eventData.putOpt(StringDecryptor.decrypt(""), value > 0 ? value : 0.0f);
            } catch (JSONException e) { }
        } catch (JSONException e) { }
        a event = a.a(
                appContext, tag, StringDecryptor.decrypt(""), ad.M(), eventData);
        o.c().a(event);
        String pkg = j.a(o.a());
        if (!TextUtils.isEmpty(pkg)) {
            List<String> trackUrls = ad.H();
            o.g().a(pkg, trackUrls, true);
        }
        if (t.c()) t.c(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + ad.M());
        if (!TextUtils.isEmpty(j.a(context))) {
            s.b(j.a(context)).c(StringDecryptor.decrypt(""));
        }
    }

    public static void a(k ad, String tag, String eventName, long value) {
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            extJson.put(StringDecryptor.decrypt(""), i.d(o.a()).toString());
            if (eventName.equals(StringDecryptor.decrypt(""))) {
                extJson.put(StringDecryptor.decrypt(""), value);
            } else if (eventName.equals(StringDecryptor.decrypt(""))) {
                extJson.put(StringDecryptor.decrypt(""), value);
            }
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
            eventData.putOpt(StringDecryptor.decrypt(""), ad.P());
        } catch (JSONException e) { }
        a event = a.a(
                o.a(), tag, eventName, ad.M(), eventData);
        o.c().a(event);
    }

    public static void a(k ad, String tag, Map<String, Object> extra) {
        Context context = o.a();
        JSONObject eventData = new JSONObject();
        if (extra != null && extra.size() > 0) {
            try {
                JSONObject extJson = new JSONObject();
                extJson.put(StringDecryptor.decrypt(""), i.d(context).toString());
                Object dur = extra.remove(StringDecryptor.decrypt(""));
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    extJson.put(entry.getKey(), entry.getValue());
                }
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

    public static void a(Context context, String label, k ad,
                         com.bytedance.sdk.openadsdk.core.d.e media, String trackingEvent, boolean isAutoPlay,
                         Map<String, Object> extra) {
        if (context == null) context = o.a();
        JSONObject eventData = new JSONObject();
        try {
            if (media != null) {
                JSONObject mediaJson = media.a();
                mediaJson.put(StringDecryptor.decrypt(""), i.d(context).toString());
                mediaJson.put(StringDecryptor.decrypt(""), isAutoPlay);
                if (extra != null) {
                    for (Map.Entry<String, Object> entry : extra.entrySet()) mediaJson.put(entry.getKey(), entry.getValue());
                }
                eventData.put(StringDecryptor.decrypt(""), mediaJson.toString());
            }
            eventData.putOpt(StringDecryptor.decrypt(""), ad.P());
            double now = System.currentTimeMillis() / 1000;
            double base = ah.g(ad.P());
            now -= base;
            try {
                float value = Double.valueOf(now).floatValue();
                eventData.putOpt(StringDecryptor.decrypt(""), value > 0 ? value : 0.0f);
            } catch (JSONException e) { }
        } catch (JSONException e) { }
        a event = a.a(
                context, trackingEvent, label, ad.M(), eventData);
        o.c().a(event);
        String pkg = j.a(o.a());
        if (!TextUtils.isEmpty(pkg)) {
            if (StringDecryptor.decrypt("").equals(label)) {
                List<String> clickUrls = ad.I();
                o.g().a(pkg, clickUrls, true);
            }
        }
        if (t.c()) t.c(StringDecryptor.decrypt(""),
                label + " " + ad.M());
    }

    public static void b(Context context, k ad, String tag, Map<String, Object> extra) {
        if (context == null) context = o.a();
        JSONObject eventData = new JSONObject();
        try {
            eventData.putOpt(StringDecryptor.decrypt(""), ad.P());
        } catch (Exception e) { }
        a event = a.a(
                context, tag, StringDecryptor.decrypt(""), ad.M(), eventData);
        o.c().a(event);
    }

    public static void a(Context context, k ad, String label,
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

    public static void a(Context context, k ad, String label,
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

    public static void a(Context context, k ad) {
        c(context, ad, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    public static void c(Context context, k ad, String label, Map<String, Object> data) {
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

    public static void b(Context context, k ad, String label, String trackingEvent,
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

    public static void c(Context context, k ad, String tag, String trackingEvent,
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

    public static void a(Context context, k ad, String label,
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

    public static void d(Context context, k ad, String label,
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

    public static void a(Context context, k ad, String label,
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

    public static void e(Context context, k ad, String label,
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

    public static void f(Context context, k ad, String label,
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

    public static void g(Context context, k ad, String label,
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

    public static void h(Context context, k ad, String label,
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

    public static void i(Context context, k ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            extJson.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            if (data != null && data.size() > 0) {
                for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            }
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (JSONException e) { e.printStackTrace(); }
        c(context, ad, label, trackingEvent, eventData);
    }

    public static void a(k ad, List<FilterWord> filters) {
        com.bytedance.sdk.openadsdk.dislike.a.a().a(ad, filters);
        if (t.c()) t.c(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + ad.M());
    }

    public static void a(Context context, long value, k ad) {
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

    public static void a(Context context, k ad, String label) {
        c(context, ad, label, StringDecryptor.decrypt(""));
    }

    public static void j(Context context, k ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extData = new JSONObject();
        try {
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) eventData.put(entry.getKey(), entry.getValue());
            extData.put(StringDecryptor.decrypt(""), eventData.toString());
        } catch (Throwable e) { t.b(e.toString()); }
        c(context, ad, label, trackingEvent, extData);
    }

    public static void k(Context context, k ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extData = new JSONObject();
        try {
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) eventData.put(entry.getKey(), entry.getValue());
            extData.put(StringDecryptor.decrypt(""), eventData.toString());
        } catch (Throwable e) { t.b(e.toString()); }
        c(context, ad, label, trackingEvent, extData);
    }

    public static void l(Context context, k ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        m(context, ad, label, trackingEvent, data);
    }

    public static void m(Context context, k ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extData = new JSONObject();
        try {
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) eventData.put(entry.getKey(), entry.getValue());
            extData.put(StringDecryptor.decrypt(""), eventData.toString());
        } catch (Throwable e) { t.b(e.toString()); }
        c(context, ad, label, trackingEvent, extData);
    }

    public static void a(Context context, k ad, String label,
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

    public static void n(Context context, k ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extData = new JSONObject();
        try {
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extData.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extData.toString());
        } catch (JSONException e) { e.printStackTrace(); }
        c(context, ad, label, trackingEvent, eventData);
    }

    public static void o(Context context, k ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        JSONObject extData = new JSONObject();
        try {
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extData.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extData.toString());
        } catch (JSONException e) { e.printStackTrace(); }
        c(context, ad, label, trackingEvent, eventData);
    }

    public static void a(Context context, k ad, String label, String trackingEvent) {
        c(context, ad, label, trackingEvent);
    }

    public static void b(Context context, k ad, String label, String trackingEvent) {
        c(context, ad, label, trackingEvent);
    }

    public static void p(Context context, k ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (Exception e) { }
        c(context, ad, label, trackingEvent, eventData);
    }

    public static void q(Context context, k ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            extJson.put(StringDecryptor.decrypt(""), trackingEvent);
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (Throwable e) { }
        c(context, ad, label, StringDecryptor.decrypt(""), eventData);
    }

    private static void c(Context context, k ad, String label, String trackingEvent) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.putOpt(StringDecryptor.decrypt(""), ad.P());
        } catch (JSONException e) { }
        a record = a.a(
                context, label, trackingEvent, ad.M(), eventData);
        o.c().a(record);
        if (t.c()) t.c(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + label + StringDecryptor.decrypt("") + trackingEvent + " " + ad.M());
    }

    private static void c(Context context, k ad, String label,
                          String trackingEvent, JSONObject extData) {
        if (ad == null) return;
        if (extData != null) {
            try { extData.putOpt(StringDecryptor.decrypt(""), ad.P()); } catch (JSONException e) { }
        }
        a record = a.a(
                context, label, trackingEvent, ad.M(), extData);
        o.c().a(record);
        if (t.c()) t.c(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + label + StringDecryptor.decrypt("") + trackingEvent + " " + ad.M());
    }

    public static void a(Context context, String label, long value) {
        com.bytedance.sdk.openadsdk.core.b.c.a(context, label, value);
    }

    public static void a(String label, String trackingEvent, String tag,
                         long page, long value, JSONObject data) {
        if (data != null) {
            JSONObject extData = new JSONObject();
            try {
                String existing = data.optString(StringDecryptor.decrypt(""), null);
                if (existing != null) extData = new JSONObject(existing);
                extData.put(StringDecryptor.decrypt(""), i.d(o.a()).toString());
                data.put(StringDecryptor.decrypt(""), extData.toString());
                data.put(StringDecryptor.decrypt("IUtf"), trackingEvent);
                if (StringDecryptor.decrypt("").equals(tag)) {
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
        a record = a.a(label, trackingEvent, tag, page, value, data);
        o.c().a(record);
        if (t.c()) t.c(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));
    }

    public static void b(Context context, k ad, String label,
                         String trackingEvent, JSONObject data) {
        if (data == null) data = new JSONObject();
        c(context, ad, label, trackingEvent, data);
    }

    public static void r(Context context, k ad, String label,
                         String trackingEvent, Map<String, Object> data) {
        JSONObject eventData = new JSONObject();
        try {
            JSONObject extJson = new JSONObject();
            if (data != null) for (Map.Entry<String, Object> entry : data.entrySet()) extJson.put(entry.getKey(), entry.getValue());
            eventData.put(StringDecryptor.decrypt(""), extJson.toString());
        } catch (Exception e) { }
        c(context, ad, label, trackingEvent, eventData);
    }

    public static void a(Context context, k ad, String label,
                         String trackingEvent, int intValue) {
        if (ad == null || context == null) return;
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecryptor.decrypt(""), intValue);
        if (ad.z() != null) data.put(StringDecryptor.decrypt(""), ad.z().h());
        data.put(StringDecryptor.decrypt(""), ah.h());
        int rewardLimit = ah.j() - ah.i();
        data.put(StringDecryptor.decrypt(""), rewardLimit);
        String time = ah.h(ad.P());
        data.put(StringDecryptor.decrypt(""), time);
        data.put(StringDecryptor.decrypt(""), System.currentTimeMillis());
        r(context, ad, label, trackingEvent, data);
    }

    public static void a(k ad) { }
}
