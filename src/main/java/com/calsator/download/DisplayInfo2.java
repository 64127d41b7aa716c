package com.calsator.download;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayInfo2 {
    public static int screenWidth;
    public static int screenHeight;
    public static int densityDpi;
    private static int density;
    private static int xdpi;
    private static int ydpi;

    public static String getDisplayInfo(Context context) {
        try {
            Display display = ((WindowManager)context.getSystemService(StringDecryptor.decrypt(""))).getDefaultDisplay();
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else if (Build.VERSION.SDK_INT < 13) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            } else {
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            }
        } catch (Throwable ignored) {
        }

        if (context != null) {
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                metrics = context.getResources().getDisplayMetrics();
                density = (int)metrics.density;
                densityDpi = metrics.densityDpi;
            } catch (Throwable ignored) {
            }
        }

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            metrics = context.getResources().getDisplayMetrics();
            xdpi = (int)metrics.xdpi;
            ydpi = (int)metrics.ydpi;
        } catch (Throwable ignored) {
        }

        return densityDpi + StringDecryptor.decrypt("") + screenWidth + StringDecryptor.decrypt("") + screenHeight + StringDecryptor.decrypt("");
    }
}
