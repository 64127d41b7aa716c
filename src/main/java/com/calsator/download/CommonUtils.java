package com.calsator.download;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON, process and URL helpers of the analytics event log.
 */
final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Copies every entry of {@code from} into {@code to}.
     *
     * @return whether {@code to} held all of them already, with the same values
     */
    static boolean mergeJson(JSONObject to, JSONObject from) {
        boolean same = true;
        if (from != null) {
            Iterator<String> keys = from.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = from.opt(key);
                Object old = to.opt(key);
                if (old == null || !String.valueOf(old).equals(String.valueOf(value))) {
                    same = false;
                }
                try {
                    to.put(key, value);
                } catch (JSONException e) {
                    DebugLog.logError();
                }
            }
        }
        return same;
    }

    /**
     * @return whether both configs are absent, or hold the same entries
     */
    static boolean isSameConfig(JSONObject first, JSONObject second) {
        if (first == null || second == null) {
            return first == second;
        }
        JSONObject copy = new JSONObject();
        mergeJson(copy, second);
        return first.length() == second.length() && mergeJson(copy, first);
    }

    /**
     * @return the name of the process this code runs in
     */
    static String getProcessNames(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid && info.processName != null) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessNames(context));
    }

    /**
     * Appends the parameters, URL-encoded in the given charset, to the prefix.
     *
     * @throws IllegalArgumentException when the charset is not supported
     */
    static String encodeParams(String prefix, Map<String, String> params, String charset) {
        StringBuilder builder = new StringBuilder(prefix);
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > prefix.length()) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return builder.toString();
    }
}
