package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import com.bytedance.sdk.openadsdk.core.video.player.MediaPlayerWrapper;

import java.util.List;
import java.util.Map;

/**
 * Plays a video ad in a video view: preparation, position and duration, sound, pause/resume.
 */
public interface VideoPlayerController {
    interface ProgressListener {
        void onTimeout();

        void onComplete(long playDuration, int percent);

        void onError(long playDuration, int percent);

        void onProgressUpdate(long position, long duration);
    }

    interface VideoStatusListener {
    }

    boolean prepare(String videoUrl, String coverUrl, int width, int height,
                    List<String> videoUrlList, String cacheKey, long position, boolean mute);

    MediaPlayerWrapper getMediaPlayerWrapper();

    VideoLayout getVideoLayout();

    long getPosition();

    void setPosition(long position);

    void setAutoPlay(boolean autoPlay);

    boolean isNetworkPaused();

    void setPositionOffset(long offset);

    long getDuration();

    void setDuration(long duration);

    long getPlayerDuration();

    long getCurrentPosition();

    void setMute(boolean mute);

    long getBufferPosition();

    boolean isStarted();

    void setStarted(boolean started);

    boolean isBuffering();

    void setActive(boolean active);

    int getPercent();

    void setExtraParams(Map<String, Object> params);

    void setFullScreenListener(FullScreenListener listener);

    void setProgressListener(ProgressListener listener);

    void setVideoStatusListener(VideoStatusListener listener);

    void pause();

    void resume();

    void release();

    void reset();
}
