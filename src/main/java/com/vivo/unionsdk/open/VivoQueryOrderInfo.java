package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * An order whose state the game asks for.
 */
public class VivoQueryOrderInfo {
    private final String appId;
    private final String transNo;

    public VivoQueryOrderInfo(String appId, String transNo) {
        this.appId = appId;
        this.transNo = transNo;
    }

    public String getAppId() {
        return appId;
    }

    public String getTransNo() {
        return transNo;
    }

    public boolean check() {
        return !TextUtils.isEmpty(transNo);
    }

    public Map toMapParams() {
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("transNo", transNo);
        return map;
    }

    @Override
    public String toString() {
        return "VivoQueryOrderInfo" + toMapParams();
    }
}
