package com.qq.e.comm.net;

import com.qq.e.comm.managers.plugin.PM;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the second ad SDK's report JSON builder (outside the program): the state objects as JSON. */
public class a {
    public static JSONObject a(SM sm) throws JSONException {
        JSONObject json = new JSONObject();
        if (sm != null) {
            json.putOpt("suid", sm.getSuid());
        }
        return json;
    }

    public static JSONObject a(APPStatus appStatus) throws JSONException {
        JSONObject json = new JSONObject();
        if (appStatus != null) {
            json.putOpt("appid", appStatus.getAPPID());
        }
        return json;
    }

    public static JSONObject a(DeviceStatus deviceStatus) throws JSONException {
        JSONObject json = new JSONObject();
        if (deviceStatus != null) {
            json.putOpt("model", deviceStatus.model);
            json.putOpt("os", deviceStatus.getVersion());
        }
        return json;
    }

    public static JSONObject a(PM pm) throws JSONException {
        JSONObject json = new JSONObject();
        if (pm != null) {
            json.putOpt("version", pm.getPluginVersion());
        }
        return json;
    }
}
