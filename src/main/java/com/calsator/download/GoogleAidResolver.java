package com.calsator.download;

import android.content.Context;

/**
 * Reads the Google advertising id through Google Play services, when the app ships them.
 */
final class GoogleAidResolver {
    private GoogleAidResolver() {
    }

    static String resolve(Context context, DeviceInfoStore config) {
        try {
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable e) {
            // Google Play services are not in this app
            return null;
        }
    }
}
