package com.vivo.unionsdk.net;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.unionsdk.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form parameters to the layer's servers on a background thread and hands a JSON answer to
 * its parser. A URL that is not a network URL is not requested.
 */
public final class HttpClient {
    private static final String TAG = "HttpClient";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private HttpClient() {
    }

    public static void request(final String url, final Map params, final Map headers, final ResponseParser parser) {
        if (!URLUtil.isNetworkUrl(url)) {
            Logger.warn(TAG, "no server address, request dropped: " + url);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                post(url, params, headers, parser);
            }
        });
    }

    /** A request whose answer nobody reads. */
    public static void send(String url, Map params, Map headers, ResponseParser parser) {
        request(url, params, headers, parser);
    }

    private static void post(String url, Map params, Map headers, ResponseParser parser) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (headers != null) {
                for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(formBody(params).getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            Logger.debug(TAG, url + " -> " + code + " " + body);
            if (parser != null && code < 400 && !TextUtils.isEmpty(body)) {
                parser.parse(new JSONObject(body));
            }
        } catch (Exception e) {
            Logger.warn(TAG, "request to " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String formBody(Map params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
