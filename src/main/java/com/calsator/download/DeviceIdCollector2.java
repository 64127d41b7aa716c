package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceIdCollector2 extends ParamCollector {
    private final Context context;

    DeviceIdCollector2(Context context) {
        super(false, false);
        this.context = context;
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        String androidId;
        try {
            androidId = Settings.Secure.getString(this.context.getContentResolver(), StringDecryptor.decrypt(""));
        } catch (Exception unused) {
            DebugLog.logException();
            androidId = null;
        }
        if (!HeaderBuilder.isValidUuidLike(androidId) || StringDecryptor.decrypt("").equals(androidId)) {
            SharedPreferences preferences = this.context.getSharedPreferences(StringDecryptor.decrypt(""), 0);
            androidId = preferences.getString(StringDecryptor.decrypt(""), null);
            if (!HeaderBuilder.isValidUuidLike(androidId)) {
                BigInteger bigInteger = new BigInteger(64, new SecureRandom());
                String bigInteger2 = bigInteger.toString(16);
                if (bigInteger2.charAt(0) == '-') {
                    bigInteger2 = bigInteger2.substring(1);
                }
                int length = 13 - bigInteger2.length();
                if (length > 0) {
                    StringBuilder sb = new StringBuilder();
                    while (length > 0) {
                        sb.append('F');
                        length -= 1;
                    }
                    sb.append(bigInteger2);
                    bigInteger2 = sb.toString();
                }
                androidId = encrypt(StringDecryptor.decrypt(""), bigInteger2);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(StringDecryptor.decrypt(""), androidId);
                edit.apply();
            }
        }
        json.put(StringDecryptor.decrypt(""), androidId);
        return true;
    }
}
