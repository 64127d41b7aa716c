package com.calsator.download;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.IAppParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事件URL构建器
 */
public final class EventUrlBuilder {

    /**
     * 源键数组
     */
    private static final String[] sourceKeys = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * 目标键数组
     */
    private static final String[] targetKeys = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * 构建URL
     *
     * @param context    上下文
     * @param urlCache   参数来源
     * @param baseUrl    基础URL
     * @param customSSID 应用参数
     * @return 构建后的URL
     */
    public static String buildUrl(final Context context, JSONObject urlCache, String baseUrl, IAppParam customSSID) {
        if (TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        HashMap<String, String> mapParams = new HashMap<>(10 + sourceKeys.length);
        for (int i = 0; i < sourceKeys.length; i++) {
            String value = urlCache.optString(sourceKeys[i], null);
            if (!TextUtils.isEmpty(value)) {
                mapParams.put(targetKeys[i], value);
            }
        }
        try {
            final Map<String, String> ssid;
            if (customSSID != null) {
                ssid = customSSID.getAppSSIDs(context);
            } else {
                ssid = null;
            }
            if (CommonUtils.isMainProcess(context) && ssid != null) {
                mapParams.putAll(ssid);
            }
        } catch (Exception e) {
            DebugLog.logError();
        }
        try {
            final Map<String, String> extraParams;
            if (AppLog.getExtraParams() == null) {
                extraParams = null;
            } else {
                extraParams = AppLog.getExtraParams().getExtraParams();
            }
            if (extraParams != null) {
                mapParams.putAll(extraParams);
            }
        } catch (Exception e) {
            DebugLog.logError();
        }
        if (AppLog.sCustomNetParams.size() > 0) {
            mapParams.putAll(AppLog.sCustomNetParams);
        }
        mapParams.put(StringDecoder.decode(""), StringDecoder.decode(""));
        String did = DeviceIdHelper.getDeviceId(context);
        if (!TextUtils.isEmpty(did)) {
            mapParams.put(StringDecoder.decode(""), did);
        }
        String userUniqueId = AppLog.getHeaderValue(StringDecoder.decode(""), "");
        if (TextUtils.isEmpty(userUniqueId)) {
            userUniqueId = AppLog.getHeaderValue(StringDecoder.decode(""), "");
        }
        if (!TextUtils.isEmpty(userUniqueId)) {
            mapParams.put(StringDecoder.decode(""), userUniqueId);
        }
        String eventName = urlCache.optString(StringDecoder.decode(""), null);
        if (eventName != null && eventName.length() > 10) {
            eventName = eventName.substring(0, 10);
        }
        mapParams.put(StringDecoder.decode(""), eventName);
        mapParams.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
        mapParams.put(StringDecoder.decode(""), StringDecoder.decode(""));
        int org = AppLog.getHeaderValue(StringDecoder.decode(""), -1);
        if (org != -1) {
            mapParams.put(StringDecoder.decode(""), String.valueOf(org));
        }
        int tt_data = AppLog.getHeaderValue(StringDecoder.decode(""), -1);
        if (tt_data != -1) {
            mapParams.put(StringDecoder.decode(""), String.valueOf(tt_data));
        }
        int ab_ver = AppLog.getHeaderValue(StringDecoder.decode(""), -1);
        if (ab_ver != -1) {
            mapParams.put(StringDecoder.decode(""), String.valueOf(ab_ver));
        }
        String custom = JsonHelper.serialize(urlCache.optJSONObject(StringDecoder.decode("")));
        if (!TextUtils.isEmpty(custom)) {
            mapParams.put(StringDecoder.decode(""), custom);
        }
        String user = urlCache.optString(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(user)) {
            mapParams.put(StringDecoder.decode(""), user);
        }
        if (!baseUrl.endsWith(StringDecoder.decode(""))) {
            baseUrl = baseUrl + StringDecoder.decode("");
        }
        return CommonUtils.encodeParams(baseUrl + (baseUrl.indexOf('?') >= 0 ? '&' : '?'), mapParams, StringDecoder.decode(""));
    }

    /**
     * 构建发送URL数组
     */
    public static String[] buildSendUrls(Context context, JSONObject urlCache) {
        String[] params = new String[NetworkUtils.getUriConfig().getSendHeadersUris().length];
        String uri = AppLog.getEncryptAndCompress() ? StringDecoder.decode("") : StringDecoder.decode("");
        for (int i = 0; i < NetworkUtils.getUriConfig().getSendHeadersUris().length; i++) {
            params[i] = buildUrl(context, urlCache, NetworkUtils.getUriConfig().getSendHeadersUris()[i] + uri, AppLog.getIAppParam());
            params[i] = NetworkUtils.applyEndpoint(params[i], NetworkUtils.endpoints);
        }
        return params;
    }

    /**
     * 构建成功率URL
     */
    public static String buildSuccRateUrl(final Context context, JSONObject urlCache) {
        String uri = AppLog.getEncryptAndCompress() ? StringDecoder.decode("") : StringDecoder.decode("");
        return buildUrl(context, urlCache, NetworkUtils.getUriConfig().getSuccRateUri() + uri, AppLog.getIAppParam());
    }

}
