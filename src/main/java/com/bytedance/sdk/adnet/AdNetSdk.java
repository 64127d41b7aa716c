package com.bytedance.sdk.adnet;

import android.content.Context;

import java.io.File;

public class AdNetSdk {

    // The folder that the network layer keeps its files in: the external cache, else the internal one.
    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
