package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class CachePrefs {

    public static final class InstanceHolder {
        private static CachePrefs instance = new CachePrefs();

        public static CachePrefs getInstance() {
            return instance;
        }
    }

    private CachePrefs() {}

    static ConcurrentHashMap<Long, DownloadTask> loadAll() {
        final ConcurrentHashMap<Long, DownloadTask> result = new ConcurrentHashMap<>();
        try {
            Map<String, ?> infoJson = getPrefs().getAll();
            for (Map.Entry<String, ?> entry : infoJson.entrySet()) {
                try {
                    final long taskId = Long.valueOf((String) entry.getKey());
                    final DownloadTask info = DownloadTask.fromJson(new JSONObject((String) entry.getValue()));
                    if (taskId > 0L) {
                        result.put(taskId, info);
                    }
                } catch (Exception throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }

        return result;
    }

    static SharedPreferences getPrefs() {
        return AppContext.getContext().
                getSharedPreferences(StringDecryptor.decrypt(""), Context.MODE_PRIVATE);
    }

    public final void save(DownloadTask info) {
        List<DownloadTask> list = new ArrayList<>();
        list.add(info);
        save(list);
    }

    private synchronized void save(List<DownloadTask> list) {
        if (list.isEmpty()) {
            return;
        }
        MainThreadRunner.getInstance().executeOrRun(new Runnable() {
            @Override
            public final void run() {
                SharedPreferences.Editor editor = getPrefs().edit();
                for (DownloadTask info : list) {
                    if (info != null && info.id != 0) {
                        editor.putString(String.valueOf(info.id), info.toJson().toString());
                    }
                }
                editor.apply();
            }
        });
    }

}
