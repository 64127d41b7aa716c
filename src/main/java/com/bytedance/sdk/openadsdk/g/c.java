/*
 * Supplies configuration values to the adnet library through com.bytedance.sdk.adnet.c.b. Most
 * values are fixed strings or numbers, one comes from core.j for the stored context, and key/value
 * reads and writes go through multipro.d.a under the store name held in a_4. The Context arguments
 * of the interface methods are not used.
 */
package com.bytedance.sdk.openadsdk.g;

import android.content.Context;
import android.location.Address;

import com.bytedance.sdk.openadsdk.core.j;
import com.bytedance.sdk.openadsdk.multipro.d.a;

import java.util.Map;

public class c implements com.bytedance.sdk.adnet.c.b {
    private Context b;
    String a_4 = com.calsator.download.StringDecoder.decode("");   public c(Context context) {
        this.b = context;
    }

    @Override
    public int a() {
        // The decoded string is parsed into an int on every call.
        return Integer.parseInt(com.calsator.download.StringDecoder.decode(""));
    }

    @Override
    public String b() {
        return com.calsator.download.StringDecoder.decode("");
    }

    @Override
    public String c() {
        return com.calsator.download.StringDecoder.decode("");
    }

    @Override
    public int d() {
        return 2976;
    }

    @Override
    public String e() {
        return j.a(this.b);
    }

    @Override
    public String a(Context context, String key, String defValue) {
        // The passed context is ignored; the lookup always uses the store named by a_4.
        return a.b(this.a_4, key, defValue);
    }

    @Override
    public void a(Context context, Map<String, ?> data) {
        // A null map is ignored. Only Integer, Long, Float, Boolean and String values are written;
        // other types, such as Double, are skipped silently, and any exception stops the remaining
        // entries.
        if (data != null) {
            try {
                for (Map.Entry<String, ?> s : data.entrySet()) {
                    if (s.getValue() instanceof Integer) {
                        a.a(this.a_4, s.getKey(), (Integer) s.getValue());
                    } else if (s.getValue() instanceof Long) {
                        a.a(this.a_4, s.getKey(), (Long) s.getValue());
                    } else if (s.getValue() instanceof Float) {
                        a.a(this.a_4, s.getKey(), (Float) s.getValue());
                    } else if (s.getValue() instanceof Boolean) {
                        a.a(this.a_4, s.getKey(), (Boolean) s.getValue());
                    } else if (s.getValue() instanceof String) {
                        a.a(this.a_4, s.getKey(), (String) s.getValue());
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public String[] f() {
        return new String[]{com.calsator.download.StringDecoder.decode(""), com.calsator.download.StringDecoder.decode(""), com.calsator.download.StringDecoder.decode("")};
    }

    @Override
    public Address a(Context context) {
        // Always returns null; no address is provided.
        return null;
    }
}
