package com.calsator.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
        jsonObject.put(StringDecoder.decode(""), config.config.getChannel());

        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.config.getAid());
        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.config.getReleaseBuild());
        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.config.getRegion());
        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.config.getLanguage());

        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.idPrefs.getString(StringDecoder.decode(""), null));
        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.remotePrefs.getString(StringDecoder.decode(""), ""));

        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.getAbVersion2());
        HeaderBuilder.putIfNotEmpty(jsonObject, StringDecoder.decode(""), config.config.getAliyunUdid());

        String aid = config.config.getGoogleAid();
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

        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();

        // Add package name
        if (TextUtils.isEmpty(config.config.getZiJieCloudPkg())) {
            jsonObject.put(StringDecryptor.decrypt(""), pkgName);
        } else {
            if (DebugLog.enabled) {
                StringDecryptor.decrypt("");
                DebugLog.logDebugInfo();
            }
            jsonObject.put(StringDecryptor.decrypt(""), config.config.getZiJieCloudPkg());
            jsonObject.put(StringDecryptor.decrypt(""), pkgName);
        }

        try {
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            int versionCode = pkgInfo.versionCode;

            if (!TextUtils.isEmpty(config.config.getVersion())) {
                jsonObject.put(StringDecryptor.decrypt(""), config.config.getVersion());
            } else {
                jsonObject.put(StringDecryptor.decrypt(""), pkgInfo.versionName);
            }

            if (!TextUtils.isEmpty(config.config.getVersionMinor())) {
                jsonObject.put(StringDecryptor.decrypt(""), config.config.getVersionMinor());
            } else {
                jsonObject.put(StringDecryptor.decrypt(""), "");
            }

            if (config.config.getVersionCode() != 0) {
                jsonObject.put(StringDecryptor.decrypt(""), config.config.getVersionCode());
            } else {
                jsonObject.put(StringDecryptor.decrypt(""), versionCode);
            }

            if (config.config.getUpdateVersionCode() != 0) {
                jsonObject.put(StringDecryptor.decrypt(""), config.config.getUpdateVersionCode());
            } else {
                jsonObject.put(StringDecryptor.decrypt(""), versionCode);
            }

            if (config.config.getManifestVersionCode() != 0) {
                jsonObject.put(StringDecryptor.decrypt(""), config.config.getManifestVersionCode());
            } else {
                jsonObject.put(StringDecryptor.decrypt(""), versionCode);
            }

            if (!TextUtils.isEmpty(config.config.getAppName())) {
                jsonObject.put(StringDecryptor.decrypt(""), config.config.getAppName());
            }
            if (!TextUtils.isEmpty(config.config.getTweakedChannel())) {
                jsonObject.put(StringDecryptor.decrypt(""), config.config.getTweakedChannel());
            }

            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            if (appInfo != null) {
                int labelRes = appInfo.labelRes;
                if (labelRes > 0) {
                    jsonObject.put(StringDecryptor.decrypt(""), context.getString(labelRes));
                }
            }

            return true;

        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.printStackTrace();
            return false;
        }
    }
}
