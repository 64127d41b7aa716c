package com.bytedance.sdk.adnet.util;

import android.text.TextUtils;
import android.util.Log;

public class AdLogger {
    private static final String TAG = "AdNet";

    public static void log(String tag, String msg) {
        Log.d(TextUtils.isEmpty(tag) ? TAG : tag, msg == null ? "" : msg);
    }
}
