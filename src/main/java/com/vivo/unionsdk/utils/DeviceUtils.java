package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vivo.unionsdk.SdkContext;

/**
 * Device facts that the layer puts into its reports and cookies.
 */
public final class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    private DeviceUtils() {
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The IMEI, or "" where the app may not read it. */
    public static String getImei() {
        Context context = SdkContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            Logger.debug(TAG, "no IMEI: " + e);
            return "";
        }
    }

    public static String getAndroidId() {
        Context context = SdkContext.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOaid(Context context) {
        MiitHelper.Info info = getMiitInfo(context);
        return info == null || info.getOaid() == null ? "" : info.getOaid();
    }

    public static MiitHelper.Info getMiitInfo(Context context) {
        return MiitHelper.getInfo();
    }
}
