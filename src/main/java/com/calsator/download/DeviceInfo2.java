package com.calsator.download;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.InitConfig;

/**
 * The device's hardware ids, read only when the app allows it (InitConfig.isImeiEnable).
 */
final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    static boolean isAllowed(String key) {
        InitConfig config = AppLog.getInitConfig();
        return config != null && config.isImeiEnable();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static String getImei(TelephonyManager tm) {
        try {
            return Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static String getTelephonyValue(TelephonyManager tm) {
        try {
            return tm.getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * @return the radio's firmware version, as the system reports it
     */
    static String getRawValue() {
        String value = Build.getRadioVersion();
        return value != null ? value : "";
    }

    static String getDeviceValue() {
        return DeviceInfo3.getSerial();
    }
}
