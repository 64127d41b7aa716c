package com.calsator.download;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class TaskListStore {
    TaskListStore() {
    }

    static CopyOnWriteArrayList<TaskInfo> loadTaskList(String str, String str2) {
        CopyOnWriteArrayList<TaskInfo> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        try {
            String string = AppRuntime.getContext().getSharedPreferences(str, 0).getString(str2, "");
            if (!TextUtils.isEmpty(string)) {
                JSONObject jSONObject = new JSONObject(string);
                Iterator<String> keys = jSONObject.keys();
                while (keys.hasNext()) {
                    TaskInfo fromJson = TaskInfo.fromJson(jSONObject.optJSONObject(keys.next()));
                    if (fromJson != null) {
                        copyOnWriteArrayList.add(fromJson);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copyOnWriteArrayList;
    }

    static void saveTaskList(String str, String str2, CopyOnWriteArrayList<TaskInfo> copyOnWriteArrayList) {
        if (copyOnWriteArrayList == null) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            Iterator<TaskInfo> it = copyOnWriteArrayList.iterator();
            while (it.hasNext()) {
                TaskInfo next = it.next();
                if (next != null) {
                    jSONObject.put(String.valueOf(next.startTime), next.toJson());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppRuntime.getContext().getSharedPreferences(str, 0).edit().putString(str2, jSONObject.toString()).apply();
    }

    public static void clearTaskList(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (TextUtils.isEmpty(str2)) {
            return;
        }
        AppRuntime.getContext().getSharedPreferences(str, 0).edit().putString(str2, "").apply();
    }
}
