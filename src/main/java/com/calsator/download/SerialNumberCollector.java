package com.calsator.download;

import android.annotation.SuppressLint;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class SerialNumberCollector extends ParamCollector {
    private final Context context;

    SerialNumberCollector(Context context) {
        super(true, true);
        this.context = context;
    }

    @Override
    @SuppressLint("MissingPermission")
    protected final boolean collect(JSONObject json) throws JSONException {
        HeaderBuilder.putIfNotEmpty(json, StringDecryptor.decrypt(""), DeviceInfo3.getSerial());
        return true;
    }
}
