package com.bytedance.sdk.openadsdk.core.video.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.sdk.openadsdk.core.video.model.PlayRecord;
import com.bytedance.sdk.openadsdk.utils.WeakHandler;

/**
 * The device's MediaPlayer behind the video controller. The player's events reach the
 * controller as messages: 302 completed, 303 error, 304 info, 305 prepared, 306 seek done,
 * 311 video size known, 314 started, 108 duration, 109 position.
 */
public class MediaPlayerWrapper {
    private final WeakHandler handler;
    private MediaPlayer player;
    private boolean prepared;
    private boolean paused;
    private int bufferPercent;
    private Surface surface;

    public MediaPlayerWrapper(WeakHandler handler) {
        this.handler = handler;
    }

    private MediaPlayer player() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(p -> {
                prepared = true;
                send(305, 0, 0, null);
            });
            player.setOnCompletionListener(p -> send(302, 0, 0, null));
            player.setOnErrorListener((p, what, extra) -> {
                send(303, what, extra, null);
                return true;
            });
            player.setOnInfoListener((p, what, extra) -> {
                send(304, what, extra, null);
                return false;
            });
            player.setOnSeekCompleteListener(p -> send(306, 0, 0, null));
            player.setOnVideoSizeChangedListener((p, width, height) -> send(311, width, height, null));
            player.setOnBufferingUpdateListener((p, percent) -> bufferPercent = percent);
        }
        return player;
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(Message.obtain(null, what, arg1, arg2, obj));
    }

    public void setDataSource(PlayRecord record) {
        try {
            player().setDataSource(record.url);
            player().prepareAsync();
        } catch (Exception e) {
            send(303, 0, 0, null);
        }
    }

    public void start(boolean fromStart, long position, boolean withSound) {
        setMute(!withSound);
        if (position >= 0) {
            seekTo(position);
        }
        if (prepared) {
            player().start();
            paused = false;
            send(314, 0, 0, fromStart);
        }
    }

    public void pause() {
        if (prepared && player().isPlaying()) {
            player().pause();
            paused = true;
        }
    }

    public void seekTo(long position) {
        if (prepared) {
            player().seekTo((int) position);
        }
    }

    public void setMute(boolean mute) {
        float volume = mute ? 0f : 1f;
        player().setVolume(volume, volume);
    }

    public void setDisplay(SurfaceHolder holder) {
        player().setDisplay(holder);
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        surface = new Surface(texture);
        player().setSurface(surface);
    }

    public void releaseSurface() {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void reset() {
        prepared = false;
        paused = false;
        player().reset();
    }

    public void release() {
        releaseSurface();
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player().isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public long getPlayerDuration() {
        return prepared ? player().getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player().getCurrentPosition() : 0;
    }

    public long getBufferPosition() {
        return getPlayerDuration() * bufferPercent / 100;
    }

    public void requestDuration() {
        send(108, 0, 0, getPlayerDuration());
    }

    public void requestPosition() {
        send(109, 0, 0, getCurrentPosition());
    }
}
