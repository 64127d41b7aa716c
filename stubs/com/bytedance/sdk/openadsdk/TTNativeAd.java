package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's public native-ad type, which the host app would hold; the click
 * handlers only pass it on.
 */
public interface TTNativeAd {
}
