package com.calsator.download;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header collector: the device's CPU cores and CPU info, and the vendor ids (OAID) that OaidHelper finds.
 */
final class SystemInfoCollector extends ParamCollector {
    private final Context context;
    private final DeviceInfoStore config;

    SystemInfoCollector(Context context, DeviceInfoStore config) {
        super(true, false);
        this.context = context;
        this.config = config;
        OaidHelper.init(context, config.idPrefs);
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        json.put("cpu_info", DeviceInfo6.getDeviceInfo());
        Map<String, String> oaid = OaidHelper.getOaidMap(context, config.idPrefs);
        if (oaid != null) {
            json.put("oaid", new JSONObject(oaid));
        }
        return true;
    }
}
