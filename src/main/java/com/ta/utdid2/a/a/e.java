package com.ta.utdid2.a.a;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's ids, from the TelephonyManager (empty where they can't be read).
 */
public class e {
    /** The device id (IMEI). */
    public static String a(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    /** The subscriber id (IMSI). */
    public static String c(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }
}
