/*
 * Base builder for analytics event records. Its setters store fields and return T, the subclass
 * type, so chained calls keep the subclass. a() turns the current fields into a fresh JSON object:
 * empty strings and non-positive numbers are left out, the SDK version fills in when its field is
 * empty, and a device-info object from p() is appended. The subclasses in a.java and c.java call
 * super.a() first and then add their own keys.
 */
package com.bytedance.sdk.openadsdk.f.a;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * T is meant to be the subclass itself, because q() casts this to T without a check; a mismatched
 * T fails with ClassCastException where the result is used.
 */
public class d<T extends d> implements b { private int g;
    private String e;
    private String h;
    private String d;
    private String m;
    private String l;
    private String b;
    private String k;
    private String j_3;
    private long f;
    private String c;
    private int i;
    private String a;

    /**
     * Because the type argument is raw here, the setters of this plain record return d.
     */
    public static d<d> b() {
        return new d();
    }
    
    /**
     * The timestamp defaults to the current time in seconds, for example 1,700,000,000,123 ms
     * becomes 1,700,000,000, and the counters start at 0.
     */
    public d() {
        this.d = com.calsator.download.StringDecoder.decode("");
        this.f = System.currentTimeMillis() / 1000;
        this.g = 0;
        this.i = 0;
    }

    @Override
    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            // String fields are written only when non-empty, so an unset field leaves its key out
            // rather than writing a blank.
            if (!TextUtils.isEmpty(c())) {
                json.put(com.calsator.download.StringDecoder.decode(""), c());
            }
            if (!TextUtils.isEmpty(e())) {
                json.put(com.calsator.download.StringDecoder.decode(""), e());
            }
            if (!TextUtils.isEmpty(f())) {
                json.put(com.calsator.download.StringDecoder.decode(""), f());
            }
            if (!TextUtils.isEmpty(g())) {
                json.put(com.calsator.download.StringDecoder.decode(""), g());
            }
            // When e is empty, the SDK version from AdSdkManager goes under the same key, so that
            // key is present in every successful result.
            if (!TextUtils.isEmpty(h())) {
                json.put(com.calsator.download.StringDecoder.decode(""), h());
            } else {
                json.put(com.calsator.download.StringDecoder.decode(""), AdSdkManager.getInstance().getSdkVersion());
            }
            // Numeric fields are written only when positive; with the defaults the timestamp is
            // included and the count of 0 is left out.
            if (i() > 0) {
                json.put(com.calsator.download.StringDecoder.decode(""), i());
            }
            if (j() > 0) {
                json.put(com.calsator.download.StringDecoder.decode(""), j());
            }
            if (!TextUtils.isEmpty(k())) {
                json.put(com.calsator.download.StringDecoder.decode(""), k());
            }
            // l() is written without a check, so its default of 0 always appears.
            json.put(com.calsator.download.StringDecoder.decode(""), l());
            if (!TextUtils.isEmpty(m())) {
                json.put(com.calsator.download.StringDecoder.decode(""), m());
            }
            if (!TextUtils.isEmpty(n())) {
                json.put(com.calsator.download.StringDecoder.decode(""), n());
            }
            if (!TextUtils.isEmpty(o())) {
                json.put(com.calsator.download.StringDecoder.decode(""), o());
            }
            if (!TextUtils.isEmpty(d())) {
                json.put(com.calsator.download.StringDecoder.decode(""), d());
            }
            // The network type is read from the context returned by o.a() at serialization time;
            // it is not stored in the record.
            json.put(com.calsator.download.StringDecoder.decode(""), NetworkUtils.getNetworkType(com.bytedance.sdk.openadsdk.core.o.a()));
        } catch (Exception e) {
            // An exception here skips every put still left in this block, but the device-info
            // block below has its own try and still runs.
            e.printStackTrace();
        }
        try {
            json.put(com.calsator.download.StringDecoder.decode(""), p());
        } catch (Throwable th) {
        }
        return json;
    }

    /**
     * Nested object holding the constant 1, the value core.j gives for the context from o.a(), and
     * AdUtils.getSystemInfo(); a failure partway leaves whatever was already put.
     */
    private JSONObject p() {
        JSONObject info = new JSONObject();
        try {
            info.put(com.calsator.download.StringDecoder.decode(""), 1);
            info.put(com.calsator.download.StringDecoder.decode(""), com.bytedance.sdk.openadsdk.core.j.a(com.bytedance.sdk.openadsdk.core.o.a()));
            info.put(com.calsator.download.StringDecoder.decode(""), AdUtils.getSystemInfo());
        } catch (Exception th) {
        }
        return info;
    }

    public String c() {
        return this.a;
    }

    /**
     * Setters share short names and differ by parameter type: a(String) sets the app id, while
     * a(int) sets the count.
     */
    public T a(String appId) {
        this.a = appId;
        return q();
    }

    public String d() {
        return this.m;
    }

    public T b(String referrer) {
        this.m = referrer;
        return q();
    }

    public String e() {
        return this.b;
    }

    public T c(String slotId) {
        this.b = slotId;
        return q();
    }

    public String f() {
        return this.c;
    }

    public T d(String userId) {
        this.c = userId;
        return q();
    }

    public String g() {
        return this.d;
    }

    public T e(String platform) {
        this.d = platform;
        return q();
    }

    public String h() {
        return this.e;
    }

    public long i() {
        return this.f;
    }

    /**
     * The constructor default is in seconds, so a replacement timestamp passed here should use the
     * same unit to stay comparable.
     */
    public T c(long timestamp) {
        this.f = timestamp;
        return q();
    }

    public int j() {
        return this.g;
    }

    public T a(int count) {
        this.g = count;
        return q();
    }

    public String k() {
        return this.h;
    }

    public T f(String eventName) {
        this.h = eventName;
        return q();
    }

    public int l() {
        return this.i;
    }

    public T b(int networkType) {
        this.i = networkType;
        return q();
    }

    public String m() {
        return this.j_3;
    }

    public T g(String tag) {
        this.j_3 = tag;
        return q();
    }

    public String n() {
        return this.k;
    }

    public T h(String source) {
        this.k = source;
        return q();
    }

    public String o() {
        return this.l;
    }

    public T i(String scene) {
        this.l = scene;
        return q();
    }

    private T q() {
        return (T) this;
    }
}
