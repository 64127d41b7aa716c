package com.bytedance.sdk.openadsdk.multipro.aidl.manager;

import android.os.IBinder;

import com.bytedance.sdk.openadsdk.IListenerManager;

/**
 * Stand-in for the AIDL stub of the ad SDK's listener registry: with no binder there is no registry.
 */
public class ListenerManagerStub {

    public static IListenerManager asInterface(IBinder binder) {
        return null;
    }
}
