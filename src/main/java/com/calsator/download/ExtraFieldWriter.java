package com.calsator.download;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The outcome of an install rule (which rule, which app or file, the result code and a message), written
 * into a report's JSON and kept with the download as JSON text.
 */
public final class ExtraFieldWriter {
    public String type;
    public String url;
    public String downloadUrl;
    public String message;
    /** -1 until a rule ran; 0 done, other codes tell what stopped it. */
    public int resultCode = -1;

    public void writeTo(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            json.put("rule_type", this.type);
            json.put("rule_url", this.url);
            json.put("rule_target", this.downloadUrl);
            json.put("rule_message", this.message);
            json.put("rule_result", this.resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ExtraFieldWriter parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            ExtraFieldWriter writer = new ExtraFieldWriter();
            writer.type = json.optString("rule_type", null);
            writer.url = json.optString("rule_url", null);
            writer.downloadUrl = json.optString("rule_target", null);
            writer.message = json.optString("rule_message", null);
            writer.resultCode = json.optInt("rule_result", -1);
            return writer;
        } catch (Exception e) {
            return null;
        }
    }
}
