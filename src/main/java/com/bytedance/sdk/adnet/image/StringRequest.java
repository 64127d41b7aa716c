package com.bytedance.sdk.adnet.image;

import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.core.RawResponse;
import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.util.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/**
 * A request whose result is the body as text.
 */
public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, NetworkResponse.ResponseListener<String> listener) {
        super(method, url, listener);
    }

    @Override
    public NetworkResponse<String> resolveResult(RawResponse response) {
        String text = new String(response.data == null ? new byte[0] : response.data, StandardCharsets.UTF_8);
        return NetworkResponse.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
