package com.bytedance.sdk.openadsdk;

import org.json.JSONObject;

/**
 * The ad slot that an ad was requested for.
 */
public class AdSlot {
    private final String codeId;

    public AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public JSONObject toJsonObj() {
        JSONObject json = new JSONObject();
        try {
            json.put("code_id", codeId);
        } catch (Exception ignored) {
        }
        return json;
    }
}
