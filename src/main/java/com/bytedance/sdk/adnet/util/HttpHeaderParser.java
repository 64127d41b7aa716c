package com.bytedance.sdk.adnet.util;

import com.bytedance.sdk.adnet.core.Header;
import com.bytedance.sdk.adnet.core.RawResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpHeaderParser {

    // The response's headers by name, kept with a result as its cache entry.
    public static Map<String, String> parseCacheHeaders(RawResponse response) {
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (response != null && response.headers != null) {
            for (Header header : response.headers) {
                headers.put(header.getName(), header.getValue());
            }
        }
        return headers;
    }

    // The response's header fields, the first value of each named one.
    public static List<Header> parseHeaders(HttpURLConnection connection) {
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null && !field.getValue().isEmpty()) {
                headers.add(new Header(field.getKey(), field.getValue().get(0)));
            }
        }
        return headers;
    }
}
