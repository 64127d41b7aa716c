package com.calsator.download;

import android.content.Context;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterTask extends TimedTask {
    private HeaderBuilder appConfig;
    private SessionManager registerParams;

    static final long[] RETRY_INTERVALS_FAST = {60000L, 60000L, 60000L, 120000L, 120000L, 120000L, 180000L, 180000L};
    static final long[] RETRY_INTERVALS_SLOW = {180000L, 180000L, 360000L, 360000L, 540000L, 540000L};
    private static final long[] RETRY_INTERVALS_DEFAULT = {10000L, 10000L, 20000L, 20000L, 60000L, 60000L, 180000L, 180000L, 540000L, 540000L};

    RegisterTask(Context context, HeaderBuilder appConfig, SessionManager registerParams) {
        super(context);
        this.appConfig = appConfig;
        this.registerParams = registerParams;
    }

    @Override
    final long nextRunTime() {
        return appConfig.header.optLong(StringDecoder.decode(""), 0) +
                (registerParams.isActive() ? 21600000 : 43200000);
    }

    @Override
    final long[] retryIntervals() {
        long[] result;
        switch (appConfig.getIdState()) {
            case 0:
                result = RETRY_INTERVALS_DEFAULT;
                break;
            case 1:
                result = RETRY_INTERVALS_SLOW;
                break;
            case 2:
                result = RETRY_INTERVALS_FAST;
                break;
            default:
                DebugLog.warn();
                result = RETRY_INTERVALS_SLOW;
        }
        return result;
    }

    @Override
    final boolean fetch() throws JSONException {
        JSONObject body = new JSONObject();
        JSONObject header = appConfig.getValidHeader();
        if (header != null) {
            body.put(StringDecoder.decode(""), StringDecoder.decode(""));
            body.put(StringDecoder.decode(""), header);
            body.put(StringDecoder.decode(""), System.currentTimeMillis());

            JSONObject response = NetworkUtils.postJson(EventUrlBuilder.buildUrl(context,
                    appConfig.getValidHeader(), NetworkUtils.getUriConfig().getRegisterUri(), AppLog.getIAppParam()), body);

            if (response != null) {
                String deviceId = response.optString(StringDecoder.decode(""), "");
                String installId = response.optString(StringDecoder.decode(""), "");
                String sessionId = response.optString(StringDecoder.decode(""), "");
                return appConfig.saveRemoteIds(response, deviceId, installId, sessionId);
            }
            return false;
        } else {
            DebugLog.warn();
            return false;
        }
    }

    @Override
    final String tag() {
        return StringDecoder.decode("");
    }

    @Override
    final boolean isEnabled() {
        return true;
    }
}
