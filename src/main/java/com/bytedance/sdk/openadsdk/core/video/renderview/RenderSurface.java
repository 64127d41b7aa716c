package com.bytedance.sdk.openadsdk.core.video.renderview;

/**
 * The view that a video is drawn on (a TextureView or a SurfaceView).
 */
public interface RenderSurface {
}
