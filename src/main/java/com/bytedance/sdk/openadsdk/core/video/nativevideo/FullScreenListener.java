package com.bytedance.sdk.openadsdk.core.video.nativevideo;

public interface FullScreenListener {
    void onFullScreenChanged(boolean fullScreen);
}
