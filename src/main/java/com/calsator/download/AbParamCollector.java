package com.calsator.download;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class AbParamCollector extends ParamCollector {

    private final Context context;
    private final DeviceInfoStore config;

    AbParamCollector(Context context, DeviceInfoStore config) {
        super(true, false);

        this.context = context;
        this.config = config;
    }

    @Override
    protected final boolean collect(JSONObject jsonObject) throws JSONException {
        if (!TextUtils.isEmpty(config.config.getAbClient())) {
            jsonObject.put(StringDecoder.decode(""), config.config.getAbClient());
        }
        if (!TextUtils.isEmpty(config.getAbVersion2())) {
            if (DebugLog.enabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode("")).append(config.getAbVersion2());
                DebugLog.log();
            }

            jsonObject.put(StringDecoder.decode(""), config.getAbVersion2());
        }
        if (!TextUtils.isEmpty(config.config.getAbGroup())) {
            jsonObject.put(StringDecoder.decode(""), config.config.getAbGroup());
        }
        if (!TextUtils.isEmpty(config.config.getAbFeature())) {
            jsonObject.put(StringDecoder.decode(""), config.config.getAbFeature());
        }

        return true;
    }
}
