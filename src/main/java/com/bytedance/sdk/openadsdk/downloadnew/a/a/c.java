package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.image.i;
import com.bytedance.sdk.adnet.image.j;
import com.bytedance.sdk.adnet.core.n;
import com.bytedance.sdk.openadsdk.core.o;
import com.calsator.download.HttpCallback;
import com.calsator.download.HttpRequester;
import com.calsator.download.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class c implements HttpRequester {

    private final WeakReference<Context> a;

    public c(Context context) {
        a = new WeakReference<>(context);
    }

    @Override
    public void a(String method, final String url, final Map<String, Object> params, HttpCallback callback) {
        int requestMethod = 0;
        int hashCode = method.hashCode();
        if (hashCode == 70454 && method.equals(StringDecoder.decode("Em9s"))) {
            requestMethod = 0;
        } else if (hashCode == 2461856 && method.equals(StringDecoder.decode("BWVrfg=="))) {
            requestMethod = 1;
        }

        i future = i.a();
        j stringRequest = new j(requestMethod, url, future) {
            @Override
            public Map<String, String> c() {
                Map<String, String> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                return map;
            }
        };
        stringRequest.build(com.bytedance.sdk.openadsdk.g.e.a(o.a()).d());
        n response = null;
        try {
            response = future.b();
        } catch (Throwable ignore) {}

        if (response == null || !response.a()) {
            boolean isException = response != null && response.c != null;
            boolean hasException = isException && !TextUtils.isEmpty(response.c.getMessage());
            if (callback == null) return;
            // 请求异常
            String value = hasException ? response.c.getMessage() : response != null ? String.valueOf(response.h) : "";
            new Exception(value);
            return;
        }
        // 请求成功
        if (callback == null) return;
    }
}
