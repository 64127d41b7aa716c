package com.calsator.download;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device part of a crash report: model, system, app package, the SDKs and the session.
 */
public final class DeviceInfoCollector {
    public final JSONObject data = new JSONObject();

    public static DeviceInfoCollector create(Context context) {
        DeviceInfoCollector info = new DeviceInfoCollector();
        try {
            info.data.put("package", context.getPackageName());
            info.data.put("brand", Build.BRAND);
            info.data.put("model", Build.MODEL);
            info.data.put("os_version", Build.VERSION.RELEASE);
            info.data.put("os_api", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            DebugLogger.logDebugExtended();
        }
        return info;
    }

    /** Adds one SDK's info to the list of SDKs. */
    public final void putSdk(Object sdk) {
        if (sdk == null) {
            return;
        }
        try {
            JSONArray sdks = data.optJSONArray("sdk_info");
            if (sdks == null) {
                sdks = new JSONArray();
                data.put("sdk_info", sdks);
            }
            sdks.put(sdk);
        } catch (JSONException e) {
            DebugLogger.logDebugExtended();
        }
    }

    public final void putSessionId(String sessionId) {
        try {
            data.put("session_id", sessionId);
        } catch (JSONException e) {
            DebugLogger.logDebugExtended();
        }
    }
}
