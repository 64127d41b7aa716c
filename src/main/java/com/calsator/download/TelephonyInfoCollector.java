package com.calsator.download;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

final class TelephonyInfoCollector extends ParamCollector {

    private final Context context;
    private final DeviceInfoStore config;

    TelephonyInfoCollector(Context context, DeviceInfoStore store) {
        super(true, false);
        this.context = context;
        this.config = store;
    }

    @Override
    protected final boolean collect(JSONObject json) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                StringDecoder.decode(""));
        if (tm != null) {
            try {
                String operatorName = tm.getNetworkOperatorName();
                HeaderBuilder.putIfNotEmpty(json, StringDecoder.decode(""), operatorName);

                String operator = tm.getNetworkOperator();
                HeaderBuilder.putIfNotEmpty(json, StringDecoder.decode(""), operator);

                String imei = null;
                if (config.config.isImeiEnable()) {
                    imei = DeviceInfo2.getImei(tm);
                } else {
                    imei = config.config.getAppImei() == null ? "" : config.config.getAppImei();
                }
                HeaderBuilder.putIfNotEmpty(json, StringDecoder.decode(""), imei);

                return true;
            } catch (Exception e) {
                DebugLog.printError();
                return false;
            }
        }
        return false;
    }
}
