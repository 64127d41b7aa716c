package com.bytedance.sdk.openadsdk.core.widget.tip;

/**
 * What the user chose on a tip shown over a video (e.g. the mobile-network tip).
 */
public enum ControlAction {
    PAUSE, RELEASE, CONTINUE_PLAY
}
