package com.vivo.mobilead.a;

import com.calsator.download.StringDecryptor;
import com.vivo.mobilead.util.VADLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReport {
    private String pkgName;
    private String action;
    private String extra = "";
    private String result = "";

    public void setAction(String action) {
        this.action = action;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecryptor.decrypt(""), pkgName);
            jsonObject.put(StringDecryptor.decrypt(""), action);
            jsonObject.put(StringDecryptor.decrypt(""), extra);
            jsonObject.put(StringDecryptor.decrypt(""), result);
            return jsonObject;
        } catch (JSONException e) {
            VADLog.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
        }
        return null;
    }
}
