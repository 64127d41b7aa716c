package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/** Stand-in for the vivo ad SDK's common helper (outside the program). */
public class CommonHelper {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isViewVisible(Context context, View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
