package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference store of the account/pay layer: switches from the config server, the device uuid,
 * the id the client issued, the APK channel and the last unconfirmed order.
 */
public final class DeviceInfo2 {
    private static final String PREFS = "unionsdk_device";
    private static final String KEY_ORDER = "order_info";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_STORED_ID = "stored_id";
    private static final String KEY_CHANNEL = "channel";

    private static DeviceInfo2 instance;

    private final SharedPreferences prefs;

    private DeviceInfo2(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized DeviceInfo2 getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo2(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getOrderInfo() {
        return prefs.getString(KEY_ORDER, null);
    }

    public void saveOrderInfo(String json) {
        prefs.edit().putString(KEY_ORDER, json).apply();
    }

    public void clearOrderInfo() {
        prefs.edit().remove(KEY_ORDER).apply();
    }

    public String getUuid() {
        return prefs.getString(KEY_UUID, null);
    }

    public void setUuid(String uuid) {
        prefs.edit().putString(KEY_UUID, uuid).apply();
    }

    /** The id the client app issued for this device, or null before it did. */
    public String getStoredId() {
        return prefs.getString(KEY_STORED_ID, null);
    }

    public void saveChannel(String channel) {
        prefs.edit().putString(KEY_CHANNEL, channel).apply();
    }
}
