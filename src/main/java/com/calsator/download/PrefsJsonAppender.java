package com.calsator.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header collector: the A/B config that the last A/B request stored.
 */
final class PrefsJsonAppender extends ParamCollector {
    private final DeviceInfoStore config;

    PrefsJsonAppender(DeviceInfoStore config) {
        super(true, false);
        this.config = config;
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        JSONObject abConfig = config.loadHeaderJson();
        if (abConfig.length() > 0) {
            json.put("ab_config", abConfig);
        }
        return true;
    }
}
