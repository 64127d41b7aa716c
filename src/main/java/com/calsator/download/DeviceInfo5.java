package com.calsator.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.HashMap;
import java.util.Map;

/**
 * Device, network and storage maps of the crash reports, for one session.
 */
public final class DeviceInfo5 {
    private final Context context;
    private final String sessionId;

    public DeviceInfo5(Context context, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Map<String, Object> getDeviceMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("os_api", Build.VERSION.SDK_INT);
        map.put("rom", Build.DISPLAY);
        return map;
    }

    public Map<String, String> getNetworkMap() {
        Map<String, String> map = new HashMap<>();
        map.put("access", NetworkUtils2.getNetworkTypeName(NetworkUtils2.getNetworkType(context)));
        return map;
    }

    public Map<String, Object> getStorageMap() {
        Map<String, Object> map = new HashMap<>();
        try {
            StatFs inner = new StatFs(Environment.getDataDirectory().getPath());
            map.put("inner_free", inner.getAvailableBytes());
            map.put("inner_total", inner.getTotalBytes());
        } catch (Throwable t) {
            DebugLogger.logDebugExtended();
        }
        return map;
    }
}
