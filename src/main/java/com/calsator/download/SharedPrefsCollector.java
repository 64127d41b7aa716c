package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class SharedPrefsCollector extends ParamCollector {
    private final Context context;
    private final DeviceInfoStore config;

    SharedPrefsCollector(Context context, DeviceInfoStore config) {
        super(true, false);
        this.context = context;
        this.config = config;
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        SharedPreferences idPrefs = this.config.idPrefs;
        Map<String, String> allPrefs = JsonHelper.getAllPrefs(this.context, idPrefs);
        if (allPrefs != null) {
            json.put(StringDecryptor.decrypt(""), new JSONObject(allPrefs));
            return true;
        }
        return false;
    }
}
