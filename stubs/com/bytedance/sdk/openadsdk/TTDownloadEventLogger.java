package com.bytedance.sdk.openadsdk;

import com.calsator.download.DownloadEvent;

/**
 * Stand-in for the ad SDK's public API type by which a host app logs the download engine's events.
 */
public interface TTDownloadEventLogger {
    void onEvent(DownloadEvent event);

    void onV3Event(DownloadEvent event);

    boolean shouldFilterOpenSdkLog();
}
