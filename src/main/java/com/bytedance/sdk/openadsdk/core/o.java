package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

/**
 * {@link AdSdkGlobal} under the short name that some of the SDK's files use.
 */
public class o extends AdSdkGlobal {
    public static Context a() {
        return getContext();
    }
}
