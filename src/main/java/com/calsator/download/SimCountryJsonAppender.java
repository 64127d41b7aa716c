package com.calsator.download;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header collector: the country of the SIM card.
 */
final class SimCountryJsonAppender extends ParamCollector {
    private final Context context;

    SimCountryJsonAppender(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        HeaderBuilder.putIfNotEmpty(json, "sim_country", tm.getSimCountryIso());
        return true;
    }
}
