package com.calsator.download;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Times the main thread's messages (through the looper's log printer) and keeps the slow ones,
 * for the ANR report.
 */
public final class LooperMonitor {
    private static final long SLOW_MILLIS = 100L;
    private static final long RECENT_MILLIS = 10000L;
    private static final int MAX_RECORDS = 50;
    private static final LinkedList<long[]> records = new LinkedList<>();
    private static boolean installed;
    private static volatile long dispatchStart = -1L;
    private static long messageCount;
    private static long totalMillis;
    private static long maxMillis;

    public static synchronized void init() {
        if (installed) {
            return;
        }
        installed = true;
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String line) {
                if (line.startsWith(">>>>>")) {
                    dispatchStart = SystemClock.uptimeMillis();
                } else if (line.startsWith("<<<<<") && dispatchStart >= 0) {
                    record(dispatchStart, SystemClock.uptimeMillis() - dispatchStart);
                    dispatchStart = -1L;
                }
            }
        });
    }

    static synchronized void record(long start, long duration) {
        messageCount++;
        totalMillis += duration;
        maxMillis = Math.max(maxMillis, duration);
        if (duration >= SLOW_MILLIS) {
            records.addLast(new long[]{start, duration});
            if (records.size() > MAX_RECORDS) {
                records.removeFirst();
            }
        }
    }

    /** All kept slow messages. */
    public static synchronized JSONArray getRecordsJson() {
        return toJson(new ArrayList<>(records));
    }

    /** Counts of the messages timed so far. */
    public static synchronized JSONObject getStatsJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("count", messageCount);
            json.put("total_ms", totalMillis);
            json.put("max_ms", maxMillis);
            long start = dispatchStart;
            if (start >= 0) {
                json.put("running_ms", SystemClock.uptimeMillis() - start);
            }
        } catch (JSONException e) {
            DebugLogger.logDebugExtended();
        }
        return json;
    }

    /** The slow messages of the last seconds before now (uptime). */
    public static synchronized JSONArray getRecentRecords(long now) {
        List<long[]> recent = new ArrayList<>();
        for (long[] record : records) {
            if (now - record[0] <= RECENT_MILLIS) {
                recent.add(record);
            }
        }
        return toJson(recent);
    }

    private static JSONArray toJson(List<long[]> list) {
        JSONArray array = new JSONArray();
        for (long[] record : list) {
            JSONObject json = new JSONObject();
            try {
                json.put("start", record[0]);
                json.put("duration_ms", record[1]);
            } catch (JSONException e) {
                DebugLogger.logDebugExtended();
            }
            array.put(json);
        }
        return array;
    }
}
