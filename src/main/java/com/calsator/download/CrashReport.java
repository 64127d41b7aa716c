/*
 * Wraps one JSONObject that crash data is written into. create fills the base fields for a
 * throwable, and the other methods add sections, mostly returning this so calls chain. Writes go
 * through put, which logs and drops failures, so a bad value leaves its key absent instead of
 * aborting the report. toJson returns the live object, so later writes still appear in it.
 */
package com.calsator.download;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashReport {
    protected JSONObject json;

    public CrashReport() {
        this.json = new JSONObject();
    }

    /**
     * Uses the given object directly; with null, every put throws inside its own catch and nothing
     * is stored.
     */
    public CrashReport(JSONObject json) {
        this.json = json;
    }

    public static CrashReport create(long timestamp, Context context, Thread currentThread, Throwable exception) {
        // A timestamp of 0 means "now", e.g. create(0, ...) stores the current time both here and
        // under the separate time key written two lines below.
        long timestamp2 = timestamp == 0L ? System.currentTimeMillis() : timestamp;
        CrashReport report = new CrashReport();
        report.put(StringDecoder.decode(""), 1);
        report.put(StringDecoder.decode(""), StringDecoder.decode(""));
        // Records when the report was built, independent of the crash timestamp argument.
        report.put(StringDecoder.decode(""), System.currentTimeMillis());
        report.put(StringDecoder.decode(""), CrashEventSender.getStackTrace(exception));
        report.put(StringDecoder.decode(""), CrashEventSender.isOutOfMemory(exception));
        report.put(StringDecoder.decode(""), timestamp2);
        report.put(StringDecoder.decode(""), DeviceStateChecker.getState(context));
        // An extra flag key is written only when the device state check fails.
        if (!DeviceStateChecker.isStateOk(context)) {
            report.put(StringDecoder.decode(""), 1);
        }

        DeviceStateChecker.fillState(context, report.json);
        // A null thread yields a null name, so no thread key is written and getThreadStacks
        // receives null.
        String threadName = currentThread == null ? null : currentThread.getName();
        if (threadName != null) {
            report.put(StringDecoder.decode(""), threadName);
        }

        report.put(StringDecoder.decode(""), CrashEventSender.getThreadStacks(threadName));
        return report;
    }

    public final JSONObject toJson() {
        return this.json;
    }

    public final CrashReport putDeviceInfo(DeviceInfoCollector deviceInfo) {
        this.put(StringDecoder.decode(""), deviceInfo.data);
        return this;
    }

    public final void put(String key, Object value) {
        try {
            this.json.put(key, value);
        } catch (Exception e) {
            DebugLogger.logDebugExtended();
        }

    }

    /**
     * These four helpers use literal keys, unlike the decoded keys elsewhere in this class.
     */
    public final CrashReport putStartTime(long startTime) {
        this.put("app_start_time", startTime);
        return this;
    }

    public final CrashReport putDeviceMap(Map<String, ?> deviceMap) {
        this.put("device", new JSONObject(deviceMap));
        return this;
    }

    public final CrashReport putNetworkMap(Map<String, ?> networkMap) {
        this.put("network", new JSONObject(networkMap));
        return this;
    }

    public final CrashReport putStorageMap(Map<String, ?> storageMap) {
        this.put("storage", new JSONObject(storageMap));
        return this;
    }

    public final CrashReport putStorageInfo(long appDataSize) {
        this.put("app_data_size", appDataSize);
        return this;
    }

    /**
     * Stores the raw millis and a default-locale formatted date; if formatting throws, the raw
     * value is already in place.
     */
    public final CrashReport putTime(long timestamp) {
        try {
            this.put(StringDecoder.decode(""), timestamp);
            SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
            String timeString = format.format(new Date(timestamp));
            this.put(StringDecoder.decode(""), timeString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Null or empty content leaves the report unchanged.
     */
    public final CrashReport putString(String content) {
        if (!TextUtils.isEmpty(content)) {
            this.put(StringDecoder.decode(""), content);
        }

        return this;
    }

    /**
     * Adds the tracker's lifecycle JSON and its running-task array under two separate keys.
     */
    public final CrashReport putActivityInfo(ActivityTracker2 activityTracker) {
        this.put(StringDecoder.decode(""), activityTracker.toJson());
        this.put(StringDecoder.decode(""), activityTracker.getRunningTasksJson());
        return this;
    }

    /**
     * A null map adds nothing; a key whose value fails to store is skipped while the rest are
     * kept.
     */
    public final CrashReport putStringMap(Map<? extends String, ? extends String> map) {
        if (map != null) {
            JSONObject mapJson = new JSONObject();
            Iterator iterator = map.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();

                try {
                    mapJson.put(key, map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            this.put(StringDecoder.decode(""), mapJson);
        }

        return this;
    }

    /**
     * Each entry becomes an object holding its key and integer value, e.g. a one-entry map gives a
     * one-element array; a null map still writes an empty array.
     */
    public final CrashReport putIntMap(Map<String, Integer> map) {
        JSONArray array = new JSONArray();

        try {
            if (map == null) {
                this.json.put(StringDecoder.decode(""), array);
            } else {
                Iterator iterator = map.keySet().iterator();

                while (iterator.hasNext()) {
                    String event = (String) iterator.next();
                    JSONObject eventJson = new JSONObject();
                    eventJson.put(StringDecoder.decode(""), event);
                    eventJson.put(StringDecoder.decode(""), map.get(event));
                    array.put(eventJson);
                }

                this.json.put(StringDecoder.decode(""), array);
            }
        } catch (Exception e) {
        }

        return this;
    }

    public final CrashReport putIndexedStrings(Map<?, String> stringMap) {
        if (stringMap != null && stringMap.size() > 0) {
            JSONObject tagJson = new JSONObject();
            Iterator iterator = stringMap.keySet().iterator();

            while (iterator.hasNext()) {
                Object index = iterator.next();

                try {
                    // Keys are turned into strings with String.valueOf, so an Integer key 3
                    // becomes "3".
                    tagJson.put(String.valueOf(index), stringMap.get(index));
                } catch (JSONException e) {
                    DebugLogger.logDebugExtended();
                }
            }

            try {
                this.json.put(StringDecoder.decode(""), tagJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * The list must not be null, since it is iterated without a check.
     */
    public final CrashReport putStrings(List<String> list) {
        JSONArray array = new JSONArray();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            String item = (String) iterator.next();
            array.put(item);
        }

        this.put(StringDecoder.decode(""), array);
        return this;
    }

    public final CrashReport putIntAndString(int number, String str) {
        try {
            this.json.put(StringDecoder.decode(""), number);
            this.json.put(StringDecoder.decode(""), str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Both branches write the array, so a null or empty list stores an empty array under the key.
     */
    public final CrashReport putStringList(List<String> urls) {
        JSONArray array = new JSONArray();
        if (urls != null && !urls.isEmpty()) {
            Iterator iterator = urls.iterator();

            while (iterator.hasNext()) {
                String url = (String) iterator.next();
                array.put(url);
            }

            this.put(StringDecoder.decode(""), array);
            return this;
        } else {
            this.put(StringDecoder.decode(""), array);
            return this;
        }
    }

    public final CrashReport putJson(JSONObject extra) {
        this.put(StringDecoder.decode(""), extra);
        return this;
    }
}
