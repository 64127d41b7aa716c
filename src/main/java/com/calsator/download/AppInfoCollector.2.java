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

    AppInfoCollector(Context ctx, DeviceInfoStore store) {
        super(false, false);
        this.context = ctx;
        this.config = store;
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();

        // Add package name
        if (TextUtils.isEmpty(config.params.getZiJieCloudPkg())) {
            json.put(StringDecryptor.decrypt(""), pkgName);
        } else {
            if (DebugLog.enabled) {
                StringDecryptor.decrypt("");
                DebugLog.logDebugInfo();
            }
            json.put(StringDecryptor.decrypt(""), config.params.getZiJieCloudPkg());
            json.put(StringDecryptor.decrypt(""), pkgName);
        }

        try {
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            int versionCode = pkgInfo.versionCode;

            if (!TextUtils.isEmpty(config.params.getVersion())) {
                json.put(StringDecryptor.decrypt(""), config.params.getVersion());
            } else {
                json.put(StringDecryptor.decrypt(""), pkgInfo.versionName);
            }

            if (!TextUtils.isEmpty(config.params.getVersionMinor())) {
                json.put(StringDecryptor.decrypt(""), config.params.getVersionMinor());
            } else {
                json.put(StringDecryptor.decrypt(""), "");
            }

            if (config.params.getVersionCode() != 0) {
                json.put(StringDecryptor.decrypt(""), config.params.getVersionCode());
            } else {
                json.put(StringDecryptor.decrypt(""), versionCode);
            }

            if (config.params.getUpdateVersionCode() != 0) {
                json.put(StringDecryptor.decrypt(""), config.params.getUpdateVersionCode());
            } else {
                json.put(StringDecryptor.decrypt(""), versionCode);
            }

            if (config.params.getManifestVersionCode() != 0) {
                json.put(StringDecryptor.decrypt(""), config.params.getManifestVersionCode());
            } else {
                json.put(StringDecryptor.decrypt(""), versionCode);
            }

            if (!TextUtils.isEmpty(config.params.getAppName())) {
                json.put(StringDecryptor.decrypt(""), config.params.getAppName());
            }
            if (!TextUtils.isEmpty(config.params.getTweakedChannel())) {
                json.put(StringDecryptor.decrypt(""), config.params.getTweakedChannel());
            }

            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            if (appInfo != null) {
                int labelRes = appInfo.labelRes;
                if (labelRes > 0) {
                    json.put(StringDecryptor.decrypt(""), context.getString(labelRes));
                }
            }

            return true;

        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.printStackTrace();
            return false;
        }
    }
}
