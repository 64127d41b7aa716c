package com.calsator.download;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskInfo {

    public long id;

    public long startTime;

    public long endTime;

    public String name;

    public String url;

    public String path;

    public String mimeType;

    public volatile long version;

    public TaskInfo() { }

    public TaskInfo(long id, long startTime, long endTime, String name, String from, String path, String mimeType) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.url = from;
        this.path = path;
        this.mimeType = mimeType;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecryptor.decrypt(""), id);
            json.put(StringDecryptor.decrypt(""), startTime);
            json.put(StringDecryptor.decrypt(""), endTime);
            json.put(StringDecryptor.decrypt(""), name);
            json.put(StringDecryptor.decrypt(""), url);
            json.put(StringDecryptor.decrypt(""), path);
            json.put(StringDecryptor.decrypt(""), mimeType);
            json.put(StringDecryptor.decrypt(""), version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static TaskInfo fromJson(JSONObject data) {
        if (data == null) {
            return  null;
        }
        TaskInfo taskInfo = new TaskInfo();
        try {
            taskInfo.id = AppUtils.getLong(data, StringDecryptor.decrypt(""));
            taskInfo.startTime = AppUtils.getLong(data, StringDecryptor.decrypt(""));
            taskInfo.endTime = AppUtils.getLong(data, StringDecryptor.decrypt(""));
            taskInfo.name = data.optString(StringDecryptor.decrypt(""));
            taskInfo.url = data.optString(StringDecryptor.decrypt(""));
            taskInfo.path = data.optString(StringDecryptor.decrypt(""));
            taskInfo.mimeType = data.optString(StringDecryptor.decrypt(""));
            taskInfo.version = AppUtils.getLong(data, StringDecryptor.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
            taskInfo = null;
        }
        return taskInfo;
    }
}
