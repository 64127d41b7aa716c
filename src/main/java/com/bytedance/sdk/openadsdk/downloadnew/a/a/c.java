/*
 * Sends an HTTP request through the SDK's request queue, waits on a RequestFuture for the
 * response, and reports the outcome to an HttpCallback as onResponse with the body or onError with
 * an exception.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.image.RequestFuture;
import com.bytedance.sdk.adnet.image.StringRequest;
import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.net.NetClient;
import com.calsator.download.HttpCallback;
import com.calsator.download.ResultCallback;
import com.calsator.download.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class c implements ResultCallback {

    private final WeakReference<Context> a;

    public c(Context context) {
        a = new WeakReference<>(context);
    }

    public void a(String method, final String url, final Map<String, Object> params, HttpCallback callback) {
        int requestMethod = 0;
        // A null method throws here; only an exact match of the second decoded name gives type 1,
        // and any other value gives 0.
        int hashCode = method.hashCode();
        if (hashCode == 70454 && method.equals(StringDecoder.decode("Em9s"))) {
            requestMethod = 0;
        } else if (hashCode == 2461856 && method.equals(StringDecoder.decode("BWVrfg=="))) {
            requestMethod = 1;
        }

        RequestFuture<String> future = RequestFuture.newFuture();
        // getParams turns each value into a string with String.valueOf, so a null value is sent as
        // "null".
        StringRequest stringRequest = new StringRequest(requestMethod, url, future) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                return map;
            }
        };
        stringRequest.build(NetClient.getInstance(o.a()).getRequestQueue());
        NetworkResponse<String> response = null;
        try {
            // Any Throwable while waiting leaves response null, which is handled as a failed
            // request below.
            response = future.awaitResponse();
        } catch (Throwable ignore) {}

        if (response == null || !response.isSuccess()) {
            boolean isException = response != null && response.error != null;
            boolean hasException = isException && !TextUtils.isEmpty(response.error.getMessage());
            if (callback == null) return;
            // 请求异常
            String value = hasException ? response.error.getMessage() : response != null ? String.valueOf(response.errorCode) : "";
            callback.onError(new Exception(value));
            return;
        }
        // 请求成功
        if (callback == null) return;
        callback.onResponse(response.result);
    }
}
