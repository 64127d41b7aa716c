package com.vivo.unionsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.DeviceInfo2;
import com.vivo.unionsdk.net.ResponseData;
import com.vivo.unionsdk.net.ResponseParser;
import com.vivo.unionsdk.utils.DeviceUtils;
import com.vivo.unionsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class InitResponseHandler extends ResponseParser {
    final SdkInitializer owner;
    final Context context;
    final String configKey;

    InitResponseHandler(SdkInitializer owner, Context baseContext, Context context, String configKey) {
        super(baseContext);
        this.owner = owner;
        this.context = context;
        this.configKey = configKey;
    }

    @Override
    public ResponseData parse(JSONObject json) throws JSONException {
        String data = JsonUtils.getString(json, StringDecryptor.decrypt(""));
        boolean useSecondary = false;
        if (!TextUtils.isEmpty(data)) {
            JSONObject obj = new JSONObject(data);
            String list = JsonUtils.getString(obj, StringDecryptor.decrypt(""));
            if (!TextUtils.isEmpty(list) && (list.contains(StringDecryptor.decrypt("")) || list.contains(DeviceUtils.getDeviceModel()))) {
                useSecondary = true;
            }
        }
        DeviceInfo2.getInstance(context).putBoolean(configKey, useSecondary);
        return null;
    }
}
