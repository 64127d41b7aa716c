package com.calsator.download;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class AppInfoCollector extends ParamCollector {

    private final Context context;
    private final DeviceInfoStore config;

    AppInfoCollector(Context context, DeviceInfoStore config) {
        super(false, false);

        this.context = context;
        this.config = config;
    }

    @Override
    protected final boolean collect(JSONObject jsonObject) throws JSONException {
        jsonObject.put(StringDecoder.decode(""), 336);
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
        jsonObject.put(StringDecoder.decode(""), config.initConfig.getChannel());

        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.initConfig.getAid());
        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.initConfig.getReleaseBuild());
        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.initConfig.getRegion());
        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.initConfig.getLanguage());

        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.idPrefs.getString(StringDecoder.decode(""), null));
        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.remotePrefs.getString(StringDecoder.decode(""), ""));

        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.getAbVersion2());
        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.initConfig.getAliyunUdid());

        String aid = config.initConfig.getGoogleAid();
        if (TextUtils.isEmpty(aid)) {
            aid = GoogleAidResolver.resolve(context, config);
        }
        if (!TextUtils.isEmpty(aid)) {
            HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), aid);
        }

        String pl = null;
        if (!TextUtils.isEmpty(pl)) {
            try {
                jsonObject.put(StringDecoder.decode(""), new JSONObject(pl));
            } catch (Throwable ignored) {
                DebugLog.logWarning();
            }
        }

        String ustr = config.remotePrefs.getString(StringDecoder.decode(""), null);
        if (ustr != null && ustr.length() > 0) {
            jsonObject.put(StringDecoder.decode(""), new JSONObject(ustr));
        }

        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.remotePrefs.getString(StringDecoder.decode(""), null));

        return true;
    }
}
