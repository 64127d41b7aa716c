package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identifiers.
 */
public class j {

    public static String a(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return null;
        }
    }
}
