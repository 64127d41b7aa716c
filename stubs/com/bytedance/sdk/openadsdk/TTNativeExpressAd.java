package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's public express-ad type, which the host app would hold; the click
 * handlers only pass it on.
 */
public interface TTNativeExpressAd {
}
