package com.bytedance.sdk.openadsdk.track;

import java.util.List;

/**
 * Sends an ad's third-party tracking URLs (and, later, those that could not be sent yet).
 */
public interface TrackSender {
    void send(String callback, List<String> urls, boolean replaceNonce);

    void sendPending(String callback);

    void init();
}
