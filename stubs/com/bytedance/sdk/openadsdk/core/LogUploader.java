package com.bytedance.sdk.openadsdk.core;

import android.util.Log;

import com.bytedance.sdk.openadsdk.cache2.EventRecord;
import com.bytedance.sdk.openadsdk.cache2.FilterResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Stand-in for the ad SDK's log/stats server API. A batch is POSTed as JSON to the URL in the
 * system property "adsdk.log.url"; the answer is the HTTP status (509 means "try later").
 * Without that setting, or when the server can't be reached, the batch stays queued.
 */
public class LogUploader implements UploadApi<EventRecord> {
    private static final String TAG = "LogUploader";
    private static final LogUploader instance = new LogUploader();

    public static LogUploader getInstance() {
        return instance;
    }

    @Override
    public FilterResult apply(List<EventRecord> items) {
        JSONArray events = new JSONArray();
        for (EventRecord item : items) {
            events.put(item.data);
        }
        JSONObject body = new JSONObject();
        try {
            body.put("events", events);
        } catch (Exception ignored) {
        }
        return upload(body);
    }

    @Override
    public FilterResult upload(JSONObject body) {
        String url = System.getProperty("adsdk.log.url");
        if (url == null) {
            Log.i(TAG, "no log server to upload to");
            return new FilterResult(false, 0, false);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            Log.i(TAG, "uploaded, status " + code);
            return new FilterResult(false, code, code >= 200 && code < 300);
        } catch (Exception e) {
            Log.w(TAG, "upload failed", e);
            return new FilterResult(false, 0, false);
        }
    }
}
