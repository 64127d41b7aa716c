/*
 * Event record that adds a start time and an end time, set by a(long) and b(long), to the base
 * fields of d. Both keys are always written, as 0 when unset.
 */
package com.bytedance.sdk.openadsdk.f.a;

import org.json.JSONObject;

public class c extends com.bytedance.sdk.openadsdk.f.a.d<c> { private long a;
    private long b;
    
    public c a(long startTime) {
        this.a = startTime;
        return this;
    }

    public c b(long endTime) {
        this.b = endTime;
        return this;
    }

    @Override
    public JSONObject a() {
        JSONObject json = super.a();
        try {
            json.put(com.calsator.download.StringDecoder.decode(""), this.a);
            json.put(com.calsator.download.StringDecoder.decode(""), this.b);
        } catch (Exception th) {
        }
        return json;
    }
}
