package com.bytedance.sdk.openadsdk.response;

import com.bytedance.sdk.adnet.core.Header;
import com.bytedance.sdk.adnet.core.HttpResponse;
import com.bytedance.sdk.adnet.util.HttpHeaderParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends the media proxy's requests over HttpURLConnection; the body is left for the caller to read.
 */
public class HttpClient {
    private static final int TIMEOUT = 10000;

    public BaseResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setRequestMethod(request.method == 4 ? "HEAD" : "GET");
        connection.setConnectTimeout(request.mainOption > 0 ? (int) request.mainOption : TIMEOUT);
        connection.setReadTimeout(request.fallbackOption > 0 ? (int) request.fallbackOption : TIMEOUT);
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        int code = connection.getResponseCode();
        List<Header> headers = HttpHeaderParser.parseHeaders(connection);
        return new HttpResponseWrapper(new HttpResponse(code, headers, connection.getContentLengthLong(),
                code >= 400 ? connection.getErrorStream() : connection.getInputStream()), request);
    }
}
