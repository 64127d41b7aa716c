package com.bytedance.sdk.openadsdk.core.nativeexpress;

/**
 * Stand-in for the ad SDK's express-ad click handler type (the click handlers test for it).
 */
public interface d {
}
