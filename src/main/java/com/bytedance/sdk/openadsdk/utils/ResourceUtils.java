package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getInteger(Context context, String name) {
        return context.getResources().getInteger(
                context.getResources().getIdentifier(name, "integer", context.getPackageName()));
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
