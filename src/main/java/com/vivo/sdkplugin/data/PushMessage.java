/*
 * Extends the base message with an enabled flag and a token and serializes them alongside the
 * inherited fields. toMap writes the flag as "1" or "0", the token when non-empty, then the base
 * fields through fillMap; fromMap reverses this and fills the base fields through readFields.
 */
package com.vivo.sdkplugin.data;

import android.text.TextUtils;

import com.calsator.download.StringDecoder;
import com.vivo.unionsdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class PushMessage extends BaseMessage {

    protected boolean enabled = false;
    /**
     * Of the private fields here, only token is carried by toMap and fromMap.
     */
    private String token;
    private String accountId;
    private String nickname;
    private String source;
    private String wtAccountKey;
    private String ongoingNotification;

    /**
     * Prefers refKey and falls back to messageId, so a message that points at another reports the
     * referenced id.
     */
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

    public String getToken() {
        return token;
    }

    /** The account id of a web login. */
    public String getOpenId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickname() {
        return nickname;
    }

    /** Where the login came from, for reports. */
    public String getSource() {
        return source;
    }

    /** The token a web login leaves in its cookies. */
    public void setVnToken(String vnToken) {
        // Writes the same field as setToken, so whichever of the two runs last supplies the token
        // that toMap emits.
        this.token = vnToken;
    }

    public void setWtAccountKey(String wtAccountKey) {
        this.wtAccountKey = wtAccountKey;
    }

    public void setOngoingNotification(String ongoingNotification) {
        this.ongoingNotification = ongoingNotification;
    }

    public boolean hasRefKey() {
        return !TextUtils.isEmpty(refKey);
    }

    public Map toMap() {
        HashMap result = new HashMap();
        // The flag is written even when false, unlike the other fields, which are omitted when
        // empty.
        String flag = enabled ? "1" : "0";
        result.put(StringDecoder.decode(""), flag);
        if (!TextUtils.isEmpty(token)) {
            result.put(StringDecoder.decode(""), token);
        }
        fillMap(result);
        return result;
    }

    /**
     * Logs an error and returns null for a null or empty map.
     */
    public static PushMessage fromMap(Map map) {
        if (map == null || map.size() <= 0) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        }
        PushMessage msg = new PushMessage();
        String st = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(st)) {
            // Any value other than "1" sets enabled to false; a missing or empty value leaves the
            // default false.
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
        if (Logger.DEBUG) {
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
        // Falls back to Object's default form, so no field values appear in the string.
        return super.toString();
    }
}
