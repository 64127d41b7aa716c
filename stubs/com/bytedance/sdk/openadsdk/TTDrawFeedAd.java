package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's public draw-feed ad type: the host app's listener that hears of
 * clicks on a draw video.
 */
public interface TTDrawFeedAd {
    interface DrawVideoListener {
        void onClick();
    }
}
