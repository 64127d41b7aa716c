package com.calsator.download;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

final class MacAddressCollector extends ParamCollector {
    private final Context context;
    private final DeviceInfoStore config;

    MacAddressCollector(Context context, DeviceInfoStore config) {
        super(true, false);
        this.context = context;
        this.config = config;
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        // ******************** MAC ********************
        String mac = "";
        if (AppLog.getInitConfig() != null) {
            mac = AppLog.getInitConfig().getSensitiveInfoProvider().getMac();
        }
        if (!TextUtils.isEmpty(mac)) {
            json.put(StringDecryptor.decrypt("OEk="), mac);
        }
        // ******************** MAC ********************
        return true;
    }
}
