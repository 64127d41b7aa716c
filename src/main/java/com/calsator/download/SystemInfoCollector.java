package com.calsator.download;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header collector: the device's CPU cores and CPU info.
 */
final class SystemInfoCollector extends ParamCollector {
    private final Context context;
    private final DeviceInfoStore config;

    SystemInfoCollector(Context context, DeviceInfoStore config) {
        super(true, false);
        this.context = context;
        this.config = config;
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        json.put("cpu_info", DeviceInfo6.getDeviceInfo());
        return true;
    }
}
