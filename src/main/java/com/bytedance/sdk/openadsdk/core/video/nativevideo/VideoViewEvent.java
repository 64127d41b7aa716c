package com.bytedance.sdk.openadsdk.core.video.nativevideo;

/**
 * The source of a video view's event, and the widgets that the view may hide.
 */
public class VideoViewEvent {
    public enum ViewEventType {
        HIDE_CLOSE_BUTTON, HIDE_BACK_BUTTON
    }
}
