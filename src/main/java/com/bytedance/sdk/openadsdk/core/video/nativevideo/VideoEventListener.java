package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.widget.tip.ControlAction;

/**
 * What a video view reports to its controller: clicks, seeks, surface changes, tip choices.
 */
public interface VideoEventListener {
    void onRelease(boolean isButton);

    void onDestroy();

    void onPlayerClick(VideoViewEvent event, View v);

    void onStartTrackingTouch(VideoViewEvent event, int progress);

    void onStopTrackingTouch(VideoViewEvent event, int progress);

    void onPlayStateChanged(boolean isPlaying);

    void onProgressChanged(VideoViewEvent event, int progress, boolean fromUser);

    void onFullScreenClick(VideoViewEvent event, View v);

    void onErrorClick(VideoViewEvent event, View v);

    void onVisibilityChanged(VideoViewEvent event, View v, boolean visible, boolean fullScreen);

    void onPlayerTouch(VideoViewEvent event, View v);

    void onBackClick(VideoViewEvent event, View v);

    void onPlayClick(VideoViewEvent event, View v);

    void onSurfaceChanged(VideoViewEvent event, SurfaceHolder holder, int format, int width, int height);

    void onSurfaceCreated(VideoViewEvent event, SurfaceHolder holder);

    void onSurfaceDestroyed(VideoViewEvent event, SurfaceHolder holder);

    void onSurfaceTextureAvailable(VideoViewEvent event, SurfaceTexture surface);

    void onSurfaceTextureDestroyed(VideoViewEvent event, SurfaceTexture surface);

    void onControlAction(ControlAction action, String msg);

    void onWindowHidden();
}
