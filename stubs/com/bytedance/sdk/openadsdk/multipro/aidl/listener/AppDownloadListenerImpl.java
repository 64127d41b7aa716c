package com.bytedance.sdk.openadsdk.multipro.aidl.listener;

import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Stand-in for the ad SDK's cross-process wrapper of a host's download listener.
 * Nothing here calls the listener, so it is not kept.
 */
public class AppDownloadListenerImpl implements ITTAppDownloadListener {
    public AppDownloadListenerImpl(TTAppDownloadListener listener) {
    }
}
