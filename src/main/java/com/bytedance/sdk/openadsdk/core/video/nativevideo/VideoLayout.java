package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdStats;
import com.bytedance.sdk.openadsdk.core.video.renderview.RenderSurface;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

/**
 * The widgets over a video ad (controls, loading, cover, end card, network tip), kept in one
 * view that the controller puts into its container. The widgets view shows while controls are
 * shown; of the parts' state only the video's length is kept (seeking waits for it).
 */
public class VideoLayout {
    private final View widgets;
    private RenderSurface renderView;
    private long duration;

    public VideoLayout(Context context, View widgets, boolean isVideo, EnumSet<VideoViewEvent.ViewEventType> hidden,
                       AdModel ad, VideoPlayerController controller) {
        this.widgets = widgets;
    }

    public void setListener(VideoEventListener listener) {
    }

    public void attachTo(ViewGroup container) {
        if (widgets != null && container != null && widgets.getParent() == null) {
            container.addView(widgets);
        }
    }

    public void destroy() {
        if (widgets != null && widgets.getParent() instanceof ViewGroup) {
            ((ViewGroup) widgets.getParent()).removeView(widgets);
        }
    }

    public void enterFullScreen(ViewGroup container) {
        attachTo(container);
    }

    public void exitFullScreen(ViewGroup container) {
        attachTo(container);
    }

    public RenderSurface getRenderView() {
        return renderView;
    }

    public boolean isRenderViewReady() {
        return renderView != null;
    }

    public void setRenderViewVisibility(int visibility) {
        if (renderView instanceof View) {
            ((View) renderView).setVisibility(visibility);
        }
    }

    public void setVideoSize(int width, int height) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void showControls() {
        setWidgetsVisible(true);
    }

    public void hideControls() {
        setWidgetsVisible(false);
    }

    private void setWidgetsVisible(boolean visible) {
        if (widgets != null) {
            widgets.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void setCoverVisibility(int visibility) {
    }

    public void showCover(boolean fullScreen, boolean show, boolean animate) {
    }

    public void showEndCard(AdModel ad, WeakReference<Context> context, boolean show) {
    }

    public void hideEndCard() {
    }

    // Shows the mobile-network tip; true when the tip took over (the video waits for the user).
    public boolean showNetworkTip(int reason, AdStats stats) {
        return true;
    }

    public void hideNetworkTip() {
    }

    public void setPausedState(boolean paused, boolean animate) {
    }

    public void setPlayButtonState(boolean playing, boolean animate) {
    }

    public void setTitleBarVisible(boolean visible) {
    }

    public void updateProgress(long position, long duration) {
        this.duration = duration;
    }

    public void setProgressPercent(int percent) {
    }

    public void updateSeekTime(long seekTime) {
    }

    // Seeking is allowed once the video's length is known.
    public boolean isSeekAllowed(int progress) {
        return duration > 0;
    }

    public void resetViews() {
    }

    public void clearState() {
    }
}
