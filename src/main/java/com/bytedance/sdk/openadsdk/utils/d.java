package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known place, when the app may read it.
 */
public class d {

    public static c a(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location == null ? null : new c((float) location.getLatitude(), (float) location.getLongitude());
        } catch (Throwable e) {
            return null;
        }
    }
}
