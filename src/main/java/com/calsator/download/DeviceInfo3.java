/*
 * Static readers of device, network and app identifiers. Most wrap their platform call so that a
 * failure or a null comes back as an empty string rather than an exception. Telephony and Wi-Fi
 * values come from system services looked up by name, package details from the PackageManager, and
 * a first-launch marker from SharedPreferences. getUniqueId is the one composite value: it prefers
 * the subscriber id and otherwise assembles a value of at most 15 characters from the network
 * operator code, the device id's digits and padding.
 */
package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceInfo3 {

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    /**
     * Any lookup failure, or a package with no version name, gives an empty string.
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
            versionName = null;
        }
        return versionName != null ? versionName : "";
    }

    /**
     * Keeps the subscriber id only if it is non-empty and starts with the expected prefix.
     * Otherwise it builds a replacement: the network operator code when that has the prefix, or
     * else a fixed prefix, followed by the output of getDeviceIdDigits.
     */
    public static String getUniqueId(Context context) {
        String operatorCode;
        try {
            operatorCode = ((TelephonyManager) context.getSystemService(StringDecryptor.decrypt("")))
            .getSubscriberId();
        } catch (Exception e) {
            operatorCode = "";
        }
        try {
            if (TextUtils.isEmpty(operatorCode) || !operatorCode.startsWith(StringDecryptor.decrypt(""))) {
                String code = getOperatorCode(context);
                if (!TextUtils.isEmpty(code) && code.startsWith(StringDecryptor.decrypt(""))) {
                    operatorCode = code + getDeviceIdDigits(context);
                } else {
                    operatorCode = StringDecryptor.decrypt("") + getDeviceIdDigits(context);
                }
                // A short value gets one padding append and a long one is cut to its first 15
                // characters; a 20-character result, for example, keeps characters 0 to 14.
                if (operatorCode.length() < 15) {
                    operatorCode = operatorCode + StringDecryptor.decrypt("");
                }
                if (operatorCode.length() > 15) {
                    operatorCode = operatorCode.substring(0, 15);
                }
            }
        } catch (Exception e) {
            // Any failure while building discards the partial value and yields an empty string.
            operatorCode = "";
        }
        return operatorCode != null ? operatorCode : "";
    }

    /**
     * Walks the device id, keeping digits and replacing every other character with a fixed piece
     * of text; an empty device id gives an empty string.
     */
    private static String getDeviceIdDigits(Context context) {
        try {
            String deviceId = getDeviceId2(context);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < deviceId.length(); i++) {
                char charAt = deviceId.charAt(i);
                if (!Character.isDigit(charAt)) {
                    stringBuffer.append(StringDecryptor.decrypt(""));
                } else {
                    stringBuffer.append(charAt);
                }
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            return StringDecryptor.decrypt("");
        }
    }

    /**
     * Supplies the operator code whose prefix getUniqueId checks; unavailable values become an
     * empty string.
     */
    private static String getOperatorCode(Context context) {
        String str;
        try {
            str = ((TelephonyManager) context.getSystemService(StringDecryptor.decrypt("")))
                .getNetworkOperator();
        } catch (Exception e) {
            str = "";
        }
        return str != null ? str : "";
    }

    /**
     * getDeviceIdDigits depends on this never returning null, which the final check guarantees.
     */
    public static String getDeviceId2(Context context) {
        String str;
        try {
            str = ((TelephonyManager) context.getSystemService(StringDecryptor.decrypt("")))
                    .getDeviceId();
        } catch (Exception e) {
            str = "";
        }
        return str != null ? str : "";
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), StringDecryptor.decrypt(""));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The try and the null check turn a missing serial into an empty string.
     */
    public static String getSerial() {
        String str;
        try {
            str = Build.SERIAL;
        } catch (Exception e) {
            str = "";
        }
        return str != null ? str : "";
    }

    public static String getPhoneNumber(Context context) {
        String str;
        try {
            str = ((TelephonyManager) context.getSystemService(StringDecryptor.decrypt("")))
                .getLine1Number();
        } catch (Exception e) {
            str = "";
        }
        return str != null ? str : "";
    }

    public static String getWifiBssid(Context context) {
        String bssid;
        try {
            // Missing connection info leaves bssid null, which the return turns into an empty
            // string.
            WifiInfo connectionInfo = ((WifiManager) context.getSystemService(StringDecryptor.decrypt(""))).getConnectionInfo();
            bssid = connectionInfo != null ? connectionInfo.getBSSID() : null;
        } catch (Exception e) {
            bssid = "";
        }
        return bssid == null ? "" : bssid;
    }

    public static String getIpAddress2(Context context) {
        try {
            // A null connection info throws here, and the catch returns an empty string.
            int ipAddress = ((WifiManager)
            context.getSystemService(StringDecryptor.decrypt(""))).getConnectionInfo().getIpAddress();
            // The int stores the first octet in its lowest byte, so each shift and mask pulls out
            // one octet in order, joined by a separator: for 0x0100A8C0 the parts are 192, 168, 0
            // and 1.
            return (ipAddress & 255) + StringDecryptor.decrypt("") +
                    ((ipAddress >> 8) & 255) + StringDecryptor.decrypt("") +
                    ((ipAddress >> 16) & 255) + StringDecryptor.decrypt("") +
                    ((ipAddress >> 24) & 255);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            return
                packageInfo.applicationInfo.loadLabel(context.getPackageManager())
                    .toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns one marker on the first call for this preference file and another marker on every
     * later call. The first call stores false under the flag and commits it synchronously before
     * returning.
     */
    public static String getFirstLaunchFlag(Context context) {
        String str;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecryptor.decrypt(""), 0);
            boolean firstLaunch = sharedPreferences.getBoolean(StringDecryptor.decrypt(""), true);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (firstLaunch) {
                edit.putBoolean(StringDecryptor.decrypt(""), false);
                edit.commit();
                str = StringDecryptor.decrypt("");
            } else {
                str = StringDecryptor.decrypt("");
            }
        } catch (Exception e) {
            str = "";
        }
        return str != null ? str : "";
    }

    public static String getAppSignature(Context context) {
        try {
            // Flag 64 asks the PackageManager for signatures, and only the first one is hashed.
            // Only NameNotFoundException is caught, so any other failure propagates to the caller.
            return HashUtil.hash(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 64).signatures[0]
                    .toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
