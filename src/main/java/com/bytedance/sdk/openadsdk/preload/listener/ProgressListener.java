package com.bytedance.sdk.openadsdk.preload.listener;

import com.bytedance.sdk.openadsdk.preload.HostRotator;

/**
 * Told on the main thread how far (in percent) a fetch from the given hosts has come.
 */
public interface ProgressListener {
    void onProgress(HostRotator hosts, int percent);
}
