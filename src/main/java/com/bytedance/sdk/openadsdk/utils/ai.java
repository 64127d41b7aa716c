package com.bytedance.sdk.openadsdk.utils;

import android.view.View;

/**
 * Place and size of a view.
 */
public class ai {

    // {x, y} of the view on the screen.
    public static int[] a(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    // {width, height} of the view.
    public static int[] b(View view) {
        if (view == null) {
            return new int[2];
        }
        return new int[]{view.getWidth(), view.getHeight()};
    }
}
