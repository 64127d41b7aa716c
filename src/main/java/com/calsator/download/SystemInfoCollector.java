package com.calsator.download;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header collector: the device's CPU cores and CPU info.
 */
final class SystemInfoCollector extends ParamCollector {

    SystemInfoCollector(Context context, DeviceInfoStore config) {
        super(true, false);
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        json.put("cpu_info", DeviceInfo6.getDeviceInfo());
        return true;
    }
}
