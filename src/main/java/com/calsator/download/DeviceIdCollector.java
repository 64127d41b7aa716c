package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceIdCollector extends ParamCollector {

    private final Context context;

    DeviceIdCollector(Context context) {
        super(false, false);

        this.context = context;
    }

    @Override
    protected final boolean collect(JSONObject jsonObject) throws JSONException {
        SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        String deviceId = sp.getString(StringDecoder.decode(""), null);
        if (!HeaderBuilder.isNonZeroId(deviceId)) {
            try {
                deviceId = UUID.randomUUID().toString();
                deviceId = readOrPersist(StringDecoder.decode(""), deviceId);
            } catch (Exception ex) {
            }

            SharedPreferences.Editor ed = sp.edit();
            ed.putString(StringDecoder.decode(""), deviceId);
            ed.apply();
        }

        jsonObject.put(StringDecoder.decode(""), deviceId);

        return true;
    }
}
