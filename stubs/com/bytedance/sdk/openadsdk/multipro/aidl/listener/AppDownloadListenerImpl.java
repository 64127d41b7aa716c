package com.bytedance.sdk.openadsdk.multipro.aidl.listener;

import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Stand-in for the ad SDK's cross-process wrapper of a host's download listener.
 */
public class AppDownloadListenerImpl implements ITTAppDownloadListener {
    private final TTAppDownloadListener listener;

    public AppDownloadListenerImpl(TTAppDownloadListener listener) {
        this.listener = listener;
    }
}
