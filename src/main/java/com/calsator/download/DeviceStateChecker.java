package com.calsator.download;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.os.SystemClock;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's state for crash reports: memory, whether the app is debuggable, and the
 * system's record of this process's error (an ANR).
 */
public final class DeviceStateChecker {

    /** This process's error record, polled for up to waitMillis; null if there is none. */
    public static ActivityManager.ProcessErrorStateInfo getProcessErrorState(Context context, long waitMillis) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        long deadline = SystemClock.uptimeMillis() + waitMillis;
        while (true) {
            List<ActivityManager.ProcessErrorStateInfo> states = am.getProcessesInErrorState();
            if (states != null) {
                for (ActivityManager.ProcessErrorStateInfo state : states) {
                    if (state.pid == Process.myPid() && state.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        return state;
                    }
                }
            }
            if (SystemClock.uptimeMillis() >= deadline) {
                return null;
            }
            TaskUtils.pause(5L);
        }
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        try {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        } catch (Throwable t) {
            DebugLogger.logDebugExtended();
        }
        return info;
    }

    /** The device's memory state. */
    public static JSONObject getState(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        JSONObject json = new JSONObject();
        try {
            json.put("avail_mem", info.availMem);
            json.put("total_mem", info.totalMem);
            json.put("threshold", info.threshold);
            json.put("low_memory", info.lowMemory);
        } catch (JSONException e) {
            DebugLogger.logDebugExtended();
        }
        return json;
    }

    /** Whether the device is not short of memory. */
    public static boolean isStateOk(Context context) {
        return !getMemoryInfo(context).lowMemory;
    }

    /** Adds the app's own memory use to the report. */
    public static void fillState(Context context, JSONObject json) {
        Runtime runtime = Runtime.getRuntime();
        try {
            json.put("app_max_memory", runtime.maxMemory());
            json.put("app_total_memory", runtime.totalMemory());
            json.put("app_free_memory", runtime.freeMemory());
        } catch (JSONException e) {
            DebugLogger.logDebugExtended();
        }
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
