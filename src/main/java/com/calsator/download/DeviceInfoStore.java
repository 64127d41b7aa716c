package com.calsator.download;

import static com.calsator.download.StringDecryptor.decrypt;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.embedapplog.InitConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息存储类。
 * 负责 InitConfig 读取、已保存 ID 的读取、参数构建辅助。
 */
public final class DeviceInfoStore {

    private final android.content.Context context;
    public final InitConfig config;

    // SharedPreferences
    public final SharedPreferences idPrefs;
    public final SharedPreferences remotePrefs;
    public final SharedPreferences statePrefs;

    // 缓存
    public volatile JSONObject cachedJson;
    public volatile JSONObject cachedAbJson;
    public volatile java.util.HashSet<Integer> cachedIds;

    public DeviceInfoStore(android.content.Context context, InitConfig config) {
        this.context = context;
        this.config = config;
        this.idPrefs = context.getSharedPreferences(
                decrypt(""), 0);
        this.remotePrefs = context.getSharedPreferences(
                decrypt(""), 0);
        this.statePrefs = context.getSharedPreferences(
                decrypt(""), 0);
    }

    public final long getLastFetch() {
        return idPrefs.getLong(decrypt(""), 0);
    }

    public final java.util.HashSet<Integer> loadIdSet() {
        if (cachedIds == null) {
            java.util.HashSet<Integer> ids;
            try {
                JSONArray a = new JSONArray(idPrefs.getString(decrypt(""), decrypt("")));
                int len = a.length();
                ids = new java.util.HashSet<>(len);
                for (int i = 0; i < len; i++) {
                    int v = a.getInt(i);
                    if (v > 0) {
                        ids.add(v);
                    }
                }
            } catch (Throwable ignored) {
                DebugLog.logError();
                ids = new java.util.HashSet<>();
            }
            cachedIds = ids;
        }
        return cachedIds;
    }

    public final Long getSessionId() {
        Long ret = null;
        if (loadIdSet().size() > 0) {
            ret = idPrefs.getLong(decrypt(""), 0);
        }
        return ret;
    }

    public final Long getSecondId() {
        Long ret = null;
        if (loadIdSet().contains(6)) {
            ret = idPrefs.getLong(decrypt(""), 0);
        }
        return ret;
    }

    public final int getRetryCount() {
        return idPrefs.getInt(decrypt(""), 0);
    }

    public final boolean isMainProcess() {
        if (config.getProcess() == 0) {
            boolean process = !CommonUtils.getProcessNames(context).contains(
                    decrypt(""));
            config.setProcess(process);
        }
        return config.getProcess() == 1;
    }

    public final String getAbVersion2() {
        String abVersion = null;
        String ret = null;
        if (!TextUtils.isEmpty(config.getAbVersion())) {
            ret = config.getAbVersion();
        } else {
            abVersion = remotePrefs.getString(decrypt(""), null);
            ret = abVersion;
        }
        return ret;
    }

    public final JSONObject loadHeaderJson() {
        if (cachedJson == null) {
            synchronized (this) {
                try {
                    JSONObject oldJson = null;
                    if (isFirstLaunch()) {
                        oldJson = new JSONObject(
                                remotePrefs.getString(decrypt(""), ""));
                    }
                    if (oldJson == null) {
                        oldJson = new JSONObject();
                    }
                    cachedJson = oldJson;
                } catch (JSONException e) {
                    cachedJson = new JSONObject();
                }
            }
        }
        return cachedJson;
    }

    public final boolean isFirstLaunch() {
        return idPrefs.getBoolean(decrypt(""), false);
    }

    public final long getRequestTimeout() {
        return idPrefs.getLong(decrypt(""), 30000L);
    }

    public final long getRetryInterval() {
        return idPrefs.getLong(decrypt(""), 30000L);
    }
}
