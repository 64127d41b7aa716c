package com.bytedance.sdk.openadsdk.core.nativeexpress;

import com.bytedance.sdk.openadsdk.core.model.i;

/**
 * Stand-in for the ad SDK's express-ad renderer, which takes the clicks on an express ad
 * (click type and where the click was).
 */
public interface a {
    void a(int clickType, i clickInfo);
}
