package com.bytedance.sdk.openadsdk.core.video.nativevideo;

/**
 * The controller of a native video ad, as the click handlers hold it.
 */
public interface c {
}
