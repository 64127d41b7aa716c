package com.vivo.sdkplugin.data;

import android.text.TextUtils;

import com.calsator.download.StringDecoder;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PushMessage extends BaseMessage {

    protected boolean enabled = false;
    private String token;

    public String getTarget() {
        if (!TextUtils.isEmpty(refKey)) {
            return refKey;
        }
        return messageId;
    }

    public void setEnabled(boolean en) {
        this.enabled = en;
    }

    public void setToken(String val) {
        this.token = val;
    }

    public boolean hasRefKey() {
        return !TextUtils.isEmpty(refKey);
    }

    public Map toMap() {
        HashMap result = new HashMap();
        String flag = enabled ? "1" : "0";
        result.put(StringDecoder.decode(""), flag);
        if (!TextUtils.isEmpty(token)) {
            result.put(StringDecoder.decode(""), token);
        }
        fillMap(result);
        return result;
    }

    public static PushMessage fromMap(Map map) {
        if (map == null || map.size() <= 0) {
            LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        }
        PushMessage msg = new PushMessage();
        String st = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(st)) {
            msg.setEnabled("1".equals(st));
        }
        String tk = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(tk)) {
            msg.setToken(tk);
        }
        readFields(map, msg);
        return msg;
    }

    @Override
    public String toString() {
        // Field details are only exposed in debug builds
        if (LogUtils.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            sb.append(messageId);
            sb.append(StringDecoder.decode(""));
            sb.append(refKey);
            sb.append(StringDecoder.decode(""));
            sb.append(title);
            sb.append(StringDecoder.decode(""));
            sb.append(enabled);
            sb.append(StringDecoder.decode(""));
            sb.append(actionUrl);
            sb.append(StringDecoder.decode(""));
            return sb.toString();
        }
        return super.toString();
    }
}
