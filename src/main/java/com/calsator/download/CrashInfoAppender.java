/*
 * Builds one composite string from a positive numeric SDK extra, the configured app ID, a positive
 * long read from the report's JSON and the crash data, and stores it under a decrypted key. It
 * goes into the device-info JSON when a collector is given, otherwise into the report JSON.
 */
package com.calsator.download;

import android.text.TextUtils;

import com.bytedance.tea.crash.c;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashInfoAppender {
    /**
     * Yields null unless the SDK context exists, the extras map is non-null and the stored value
     * is a String.
     */
    private static String getExtraString(String key) {
        if (SdkContext.getInstance() != null) {
            Map<String, String> extras = SdkContext.getExtras();
            if (extras != null) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    return (String)value;
                }
            }
        }

        return null;
    }

    /**
     * Empty, null or unparsable text gives 0, so any non-positive result counts as missing: "12"
     * gives 12, "12a" gives 0 after a debug log.
     */
    private static int parseIntSafe(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        } else {
            try {
                int value = Integer.parseInt(text);
                return value;
            } catch (NumberFormatException e) {
                DebugLogger.logDebugExtended();
                return 0;
            }
        }
    }

    public static void append(CrashReport report, DeviceInfoCollector deviceInfo, c crashData) {
        if (report != null && report.toJson() != null && crashData != null) {
            JSONObject json = report.toJson();
            long storedValue = json.optLong(StringDecryptor.decrypt(""));
            int extraNumber = parseIntSafe(getExtraString(StringDecryptor.decrypt("")));
            String appId = SdkContext.getConfigStore().getAppId();
            // A write happens only with a positive stored long, a positive extra, a non-empty app
            // ID unequal to a decrypted constant, and a non-empty j field.
            if (storedValue > 0L && extraNumber > 0 && !TextUtils.isEmpty(appId) && !StringDecryptor.decrypt("").equals(appId) && !TextUtils.isEmpty(crashData.j)) {
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(StringDecryptor.decrypt(""));
                    builder.append(extraNumber);
                    builder.append(StringDecryptor.decrypt(""));
                    builder.append(appId);
                    builder.append(StringDecryptor.decrypt(""));
                    builder.append(storedValue);
                    builder.append(StringDecryptor.decrypt(""));
                    builder.append(crashData);
                    String value = builder.toString();
                    // With a collector the value goes only to its data object and the method
                    // returns; if that object is null, nothing is stored anywhere.
                    if (deviceInfo != null) {
                        JSONObject deviceJson = deviceInfo.data;
                        if (deviceJson != null) {
                            deviceJson.put(StringDecryptor.decrypt(""), value);
                        }
                        return;
                    }

                    json.put(StringDecryptor.decrypt(""), value);
                } catch (JSONException e) {
                    // A failed put is printed, not rethrown.
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
