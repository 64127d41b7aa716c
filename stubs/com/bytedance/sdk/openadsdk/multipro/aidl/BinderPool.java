package com.bytedance.sdk.openadsdk.multipro.aidl;

import android.content.Context;
import android.os.IBinder;

/**
 * Stand-in for the pool of the ad SDK's binder service in its other process. This app runs the
 * SDK in one process (MultiProcess.isEnabled() is false), so there is no binder to give.
 */
public class BinderPool {
    private static final BinderPool instance = new BinderPool();

    public static BinderPool getInstance(Context context) {
        return instance;
    }

    public IBinder queryBinder(int code) {
        return null;
    }
}
