package com.calsator.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Keys that tell two APK files apart (their MD5), and the APK of an installed package.
 */
public final class CacheKeyHelper {
    private CacheKeyHelper() {
    }

    public static String buildKey(String path) {
        return TextUtils.isEmpty(path) ? null : FileMd5.compute(new File(path));
    }

    public static String getApkPath(String packageName) {
        Context context = AppContext.getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (Exception e) {
            return null;
        }
    }
}
