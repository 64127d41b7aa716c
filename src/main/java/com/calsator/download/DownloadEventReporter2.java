package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends the events of ad downloads (clicks, starts, installs, failures) to the host's reporter
 * (AppRuntime.networkMonitor, given through RequestBuilder.withStatsReporter); without one they are only
 * logged.
 */
public final class DownloadEventReporter2 {
    private static final String TAG = "DownloadEventReporter2";
    private static final String CATEGORY = "download_ad";

    private DownloadEventReporter2() {
    }

    public static final class InstanceHolder {
        private static final DownloadEventReporter2 INSTANCE = new DownloadEventReporter2();

        public static DownloadEventReporter2 getInstance() {
            return INSTANCE;
        }
    }

    public static void report(String event, DownloadTask task) {
        report(CATEGORY, event, null, task);
    }

    public static void report(String category, String event, JSONObject json, DownloadTask task) {
        Map<String, Object> fields = toMap(json);
        if (task != null) {
            fields.put("ad_id", task.id);
            fields.put("download_id", task.downloadId);
            fields.put("package_name", task.url);
        }
        send(category, event, fields);
    }

    public static void report(DownloadRecord info, JSONObject json) {
        Map<String, Object> fields = toMap(json);
        if (info != null) {
            fields.put("download_id", info.getId());
            fields.put("status", info.getStatus());
        }
        send(CATEGORY, "download_info", fields);
    }

    public static void reportAction(long adId, int action) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("ad_id", adId);
        fields.put("action", action);
        send(CATEGORY, "download_action", fields);
    }

    public static void reportResult(long adId, boolean success, int code) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("ad_id", adId);
        fields.put("success", success);
        fields.put("code", code);
        send(CATEGORY, "download_result", fields);
    }

    public static void reportEvent(String event, DownloadRecordManager.RecordSnapshot snapshot) {
        Map<String, Object> fields = new HashMap<>();
        if (snapshot != null) {
            fields.put("ad_id", snapshot.id);
            if (snapshot.task != null) {
                fields.put("url", snapshot.task.getName());
            }
        }
        send(CATEGORY, event, fields);
    }

    public static void reportFailure(String category, String event, JSONObject json, DownloadInfo task,
                                     DownloadInfoProvider provider) {
        Map<String, Object> fields = toMap(json);
        if (task != null) {
            fields.put("ad_id", task.getStartTime());
        }
        send(category, event, fields);
    }

    public static void reportStatus(String category, String event, JSONObject json, int status, int type,
                                    DownloadInfo task, DownloadInfoProvider provider) {
        Map<String, Object> fields = toMap(json);
        fields.put("status", status);
        fields.put("type", type);
        if (task != null) {
            fields.put("ad_id", task.getStartTime());
        }
        send(category, event, fields);
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> fields = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                fields.put(key, json.opt(key));
            }
        }
        return fields;
    }

    private static void send(String category, String event, Map<String, Object> fields) {
        StatsReporter reporter = AppRuntime.networkMonitor;
        if (reporter == null) {
            DebugLog.log(TAG, category + " " + event + " " + fields);
            return;
        }
        try {
            reporter.report(category, event, fields, null);
        } catch (Throwable e) {
            DebugLog.error(TAG, String.valueOf(e));
        }
    }
}
