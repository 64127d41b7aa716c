package com.calsator.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device id that the analytics server handed out at registration, and whether the server can be reached.
 */
final class DeviceIdHelper {
    private DeviceIdHelper() {
    }

    static String getDeviceId(Context context) {
        HeaderBuilder header = EventDispatcher.getInstance().eventStore;
        return header != null ? header.getUdid() : null;
    }

    /**
     * Tells the timed tasks that need the network (registration among them) whether they can run now.
     *
     * @return whether the device has a connected network
     */
    static boolean hasDeviceId(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
