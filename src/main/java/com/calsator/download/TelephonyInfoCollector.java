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
                HeaderBuilder.put(json, StringDecoder.decode(""), operatorName);

                String operator = tm.getNetworkOperator();
                HeaderBuilder.put(json, StringDecoder.decode(""), operator);

                String imei = null;
                if (config.appConfig.isImeiEnable()) {
                    imei = DeviceInfo2.getImei(tm);
                } else {
                    imei = config.appConfig.getAppImei() == null ? "" : config.appConfig.getAppImei();
                }
                HeaderBuilder.put(json, StringDecoder.decode(""), imei);

                return true;
            } catch (Exception e) {
                DebugLog.printError();
                return false;
            }
        }
        return false;
    }
}
