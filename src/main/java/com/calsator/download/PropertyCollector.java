package com.calsator.download;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class PropertyCollector extends ParamCollector {

    private final DeviceInfoStore config;

    PropertyCollector(DeviceInfoStore config) {
        super(true, false);

        this.config = config;
    }

    @Override
    protected final boolean collect(JSONObject jsonObject) throws JSONException {
        String header = JsonHelper.toJsonString(config.idPrefs);
        if (!TextUtils.isEmpty(header)) {
            jsonObject.put(StringDecoder.decode(""), header);
            return true;
        }

        return false;
    }
}
