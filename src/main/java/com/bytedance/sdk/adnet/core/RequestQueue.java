package com.bytedance.sdk.adnet.core;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.adnet.err.VAdError;
import com.bytedance.sdk.adnet.host.HostManager;
import com.bytedance.sdk.adnet.image.FileDownloadRequest;
import com.bytedance.sdk.adnet.util.HttpHeaderParser;
import com.bytedance.sdk.openadsdk.utils.FileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on its own threads over HttpURLConnection and delivers their results on the
 * main thread. Each URL first goes through the HostManager (host to IP rewrite), which also
 * hears of every response and network error.
 */
public class RequestQueue {
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        String url = HostManager.getInstance().resolveUrl(request.getUrl());
        while (true) {
            HttpURLConnection connection = null;
            try {
                URL target = new URL(url);
                request.setIpAddrStr(InetAddress.getByName(target.getHost()).getHostAddress());
                connection = (HttpURLConnection) target.openConnection();
                int timeout = request.getRetryPolicy().getTimeoutMs();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setUseCaches(request.shouldCache());
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                Map<String, String> params = request.getMethod() == 1 ? request.getParams() : null;
                if (params != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                }
                int code = connection.getResponseCode();
                List<Header> headers = HttpHeaderParser.parseHeaders(connection);
                InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] data = null;
                if (request instanceof FileDownloadRequest && code >= 200 && code < 300) {
                    ((FileDownloadRequest) request).downloadToFile(
                            new HttpResponse(code, headers, connection.getContentLengthLong(), body));
                } else {
                    data = body == null ? new byte[0] : FileUtils.readBytes(body);
                }
                RawResponse raw = new RawResponse(code, data, headers);
                HostManager.getInstance().onResponse(request, raw);
                NetworkResponse<T> response;
                if (code >= 200 && code < 300) {
                    response = request.resolveResult(raw);
                } else {
                    response = NetworkResponse.failure(new VAdError(raw));
                    response.errorCode = code;
                }
                deliver(request, response);
                return;
            } catch (Exception e) {
                HostManager.getInstance().onError(request, e);
                if (!request.getRetryPolicy().retry() || request.isCanceled()) {
                    deliver(request, NetworkResponse.<T>failure(new VAdError(e)));
                    return;
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private <T> void deliver(final Request<T> request, final NetworkResponse<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    request.deliverResponse(response);
                } else {
                    request.deliverError(response != null ? response
                            : NetworkResponse.<T>failure(new VAdError("no result")));
                }
            }
        });
    }
}
