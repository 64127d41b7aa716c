package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

import org.json.JSONObject;

/**
 * The screen figures that go with each ad event.
 */
public class i {

    public static JSONObject d(Context context) {
        JSONObject screen = new JSONObject();
        try {
            int[] size = ScreenUtils.getScreenSize(context);
            screen.put("width", size[0]);
            screen.put("height", size[1]);
            screen.put("density", context.getResources().getDisplayMetrics().density);
        } catch (Exception ignored) {
        }
        return screen;
    }
}
