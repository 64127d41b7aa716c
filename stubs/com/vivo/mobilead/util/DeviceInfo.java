package com.vivo.mobilead.util;

import android.content.res.Resources;
import android.view.View;

/** Stand-in for the vivo ad SDK's device and view-position helper (outside the program). */
public class DeviceInfo {
    public static int[] getLeftTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static int[] getRightBottom(View view) {
        return new int[]{view.getWidth(), view.getHeight()};
    }

    public static int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
