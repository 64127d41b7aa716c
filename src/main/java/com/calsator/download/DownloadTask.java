package com.calsator.download;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The kept record of an ad's download (saved as JSON by CachePrefs): which ad, which download, how far the
 * app's install got, and what is still to be reported.
 */
public class DownloadTask {
    /** Id of the ad's download. */
    public long id;
    /** Id of the engine's download. */
    public int downloadId;
    /** Package name of the app. */
    public String url;
    /** Download url. */
    public String fileName;
    public String eventTag;
    /** Version name of the app the ad offers (its version code is {@link #taskType}). */
    public String versionName;
    /** 1 downloading, 2 downloaded, 3 opened. */
    public long state;
    public int status;
    public int downloadType;
    public int taskType;
    public int handlerKey;
    public long size;
    public long downloadedBytes;
    public long createdAt;
    public long finishTime;
    public boolean needReport;
    public JSONObject json;
    public JSONObject extras;
    public JSONObject extraJson;
    public final AtomicBoolean done = new AtomicBoolean(false);
    private DownloadInfo tag;

    public DownloadTask() {
    }

    public DownloadTask(DownloadInfo info, DownloadInfoProvider provider, RetryState retryState) {
        this(info, provider, retryState, 0);
    }

    public DownloadTask(DownloadInfo info, DownloadInfoProvider provider, RetryState retryState, int downloadId) {
        this.tag = info;
        this.downloadId = downloadId;
        this.createdAt = System.currentTimeMillis();
        this.state = 1;
        if (info != null) {
            this.id = info.getStartTime();
            this.url = info.getPackageName();
            this.fileName = info.getUrl();
            this.taskType = info.getPriority();
            this.versionName = info.getVersion();
            this.json = info.getJson();
            this.extras = info.getExtraJson();
        }
        if (provider != null) {
            this.eventTag = provider.getTitle();
        }
        this.needReport = retryState != null && retryState.isRunning();
    }

    /** The ad model this record was made from; null once the record was read back from storage. */
    public DownloadInfo getTag() {
        return this.tag;
    }

    /** The install was reported: the record waits for nothing more. */
    public void reset() {
        this.needReport = false;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", this.id);
            object.put("downloadId", this.downloadId);
            object.put("url", this.url);
            object.put("fileName", this.fileName);
            object.put("eventTag", this.eventTag);
            object.putOpt("versionName", this.versionName);
            object.put("state", this.state);
            object.put("status", this.status);
            object.put("downloadType", this.downloadType);
            object.put("taskType", this.taskType);
            object.put("handlerKey", this.handlerKey);
            object.put("size", this.size);
            object.put("downloadedBytes", this.downloadedBytes);
            object.put("createdAt", this.createdAt);
            object.put("finishTime", this.finishTime);
            object.put("needReport", this.needReport);
            object.put("done", this.done.get());
            object.putOpt("json", this.json);
            object.putOpt("extras", this.extras);
            object.putOpt("extraJson", this.extraJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static DownloadTask fromJson(JSONObject object) {
        DownloadTask task = new DownloadTask();
        if (object == null) {
            return task;
        }
        task.id = object.optLong("id");
        task.downloadId = object.optInt("downloadId");
        task.url = object.optString("url", null);
        task.fileName = object.optString("fileName", null);
        task.eventTag = object.optString("eventTag", null);
        task.versionName = object.optString("versionName", null);
        task.state = object.optLong("state");
        task.status = object.optInt("status");
        task.downloadType = object.optInt("downloadType");
        task.taskType = object.optInt("taskType");
        task.handlerKey = object.optInt("handlerKey");
        task.size = object.optLong("size");
        task.downloadedBytes = object.optLong("downloadedBytes");
        task.createdAt = object.optLong("createdAt");
        task.finishTime = object.optLong("finishTime");
        task.needReport = object.optBoolean("needReport");
        task.done.set(object.optBoolean("done"));
        task.json = object.optJSONObject("json");
        task.extras = object.optJSONObject("extras");
        task.extraJson = object.optJSONObject("extraJson");
        return task;
    }
}
