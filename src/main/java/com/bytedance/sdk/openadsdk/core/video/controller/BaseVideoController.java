/*
 * Drives one inline video: it builds a VideoLayout into the given container, loads a URL into a
 * MediaPlayerWrapper, and reacts to the player's messages, which arrive through a WeakHandler in
 * handleMessage. Playback starts only once a render surface exists: the start work is queued by
 * postWhenSurfaceReady and drained when onSurfaceCreated or onSurfaceTextureAvailable supplies the
 * surface. While playing, a repeating task polls the player, so position and duration messages
 * keep the layout's progress bar and the ProgressListener current; a buffering timeout is armed
 * and cancelled around buffering events. Layout callbacks for clicks, seek-bar drags, visibility,
 * surfaces, full screen and network changes feed back into pause, resume and seekTo, and release
 * stops the player and drops every pending handler task.
 */
package com.bytedance.sdk.openadsdk.core.video.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.video.model.PlayRecord;
import com.bytedance.sdk.openadsdk.core.video.player.MediaPlayerWrapper;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoPlayerController;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoEventListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.FullScreenListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoLayout;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoViewEvent;
import com.bytedance.sdk.openadsdk.core.video.renderview.RenderSurface;
import com.bytedance.sdk.openadsdk.core.video.util.VideoUtils;
import com.bytedance.sdk.openadsdk.core.widget.tip.ControlAction;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.bytedance.sdk.openadsdk.utils.ScreenUtils;
import com.bytedance.sdk.openadsdk.utils.WeakHandler;
import com.calsator.download.StringDecryptor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sits between three parties at once: callers use the controller interface, the layout reports UI
 * events through the listener interface, and the player reports state through handler messages.
 * Subclasses only supply the milestone hooks and the play type declared at the end.
 */
public abstract class BaseVideoController
        implements VideoPlayerController, VideoEventListener, WeakHandler.HandlerCallback {

    /**
     * Every delayed task and every player message goes through this handler; prepare builds the
     * MediaPlayerWrapper with it, so the player's messages land in handleMessage.
     */
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Held weakly so the controller does not keep the context alive; most callbacks return early
     * once it has been collected, either through isContextAlive or the same check written inline.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Also weak; toggleFullScreen notifies the listener only if it is still reachable.
     */
    private WeakReference<FullScreenListener> fullScreenListenerRef;
    private VideoPlayerController.ProgressListener progressListener;
    /**
     * Caller-supplied extras merged into both parameter maps, with opposite precedence in
     * buildPlayParams and buildStatsParams.
     */
    protected Map<String, Object> extraParams;
    public final AdModel adModel;
    private VideoLayout videoLayout;
    private final ViewGroup container;

    /**
     * Wall-clock milliseconds, set in loadUrl and again when the queued start actually runs;
     * message 302 measures playDuration from this value.
     */
    private long startTime = 0L;
    private long playDuration = 0L;
    /**
     * Latest known playback position in ms, fed by prepare, seekTo, setPosition and message 109.
     */
    private long position = 0L;
    /**
     * High-water mark of position, which getPercent reports. For example, playing to 40000 and
     * then seeking back to 10000 leaves position at 10000 and maxPosition at 40000. Every setter
     * keeps it at least as large as position.
     */
    private long maxPosition = 0L;
    public long duration;
    /**
     * Captured in pause from getCurrentPosition, so it already includes positionOffset.
     */
    public long pausePosition;
    /**
     * Computed from the seek bar in onProgressChanged and consumed in onStopTrackingTouch when the
     * drag ends.
     */
    private long seekPosition;
    /**
     * Added to the player's current and buffered positions in the getters; positions arriving via
     * message 109 do not get it.
     */
    private long positionOffset = 0L;
    /**
     * Milliseconds from the startElapsed mark (message 314) to the first rendered frame, passed on
     * in buildPlayParams.
     */
    protected long firstFrameDelay;

    /**
     * On API 17 and above the first frame is detected through MEDIA_INFO_VIDEO_RENDERING_START in
     * message 304; below that, message 305 is used instead, because that info constant only exists
     * from API 17.
     */
    private final boolean apiAtLeast17;
    protected boolean isOnline;
    /**
     * Guards the first-frame hooks so onVideoStart or onVideoReady fire at most once per
     * controller.
     */
    private boolean firstFrameRendered = false;
    /**
     * Set only by the 302 path; while false, pause, resume and ensureStarted call the pending or
     * resume hooks once the first frame has rendered.
     */
    private boolean firstStartDone = false;
    private boolean autoPlay = true;
    private boolean mute = false;
    /**
     * True while playback is held because handleNetworkChange saw a non-wifi connection.
     */
    private boolean networkPaused = false;
    /**
     * Once CONTINUE_PLAY sets this, onNetworkChanged stops calling handleNetworkChange. The only
     * place that clears it is inside handleNetworkChange, so it stays set.
     */
    private boolean manualPause = false;
    private boolean started = false;
    /**
     * Tracks MEDIA_INFO_BUFFERING_START and BUFFERING_END from message 304.
     */
    private boolean buffering;
    private boolean active;
    private boolean fullScreen;
    /**
     * Set by the surface-created and texture-available callbacks and cleared by their destroyed
     * counterparts; postWhenSurfaceReady queues work while it is false.
     */
    private boolean surfaceReady;
    private boolean initialized;
    private int slotKey;
    private int networkType;

    private MediaPlayerWrapper playerWrapper;

    /**
     * Created lazily; holds start work waiting for a surface and is emptied by
     * runPendingRunnables.
     */
    private ArrayList<Runnable> pendingRunnables;

    /**
     * Reference time from SystemClock.elapsedRealtime, recorded on message 314 and subtracted when
     * the first frame appears.
     */
    protected long startElapsed = 0L;
    /**
     * One-shot request for the duration 100 ms after the queued start, so message 108 can fill
     * duration before the first progress poll at 800 ms.
     */
    private final Runnable pauseCheckTask = new Runnable() {
        @Override
        public void run() {
            if (playerWrapper != null) playerWrapper.requestDuration();
        }
    };

    /**
     * Reports a stall to the listener. scheduleTimeout arms it on buffering start; messages 302,
     * 303, 305, 306 and rendering or buffering end in 304 all cancel it.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) progressListener.onTimeout();
        }
    };

    // Polls the player for duration and position every 200 ms
    private final Runnable progressTask = new Runnable() {
        // startProgressUpdates posts the first run after 800 ms. The task then re-posts itself
        // unconditionally, so only removeCallbacks stops the chain. Duration is requested only
        // while it is still unknown (zero or less).
        @Override
        public void run() {
            if (playerWrapper != null) {
                if (duration <= 0) playerWrapper.requestDuration();
                playerWrapper.requestPosition();
            }
            handler.postDelayed(this, 200);
        }
    };

    /**
     * Depending on the broadcast action, either pauses playback or re-evaluates the connection
     * through onNetworkChanged.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringDecryptor.decrypt("").equals(action)) {
                pause();
            } else if (StringDecryptor.decrypt("").equals(action)) {
                onNetworkChanged(context);
            }
        }
    };

    /**
     * Records the current network type as the baseline onNetworkChanged compares against. adModel
     * must be assigned before initLayout, because the VideoLayout is constructed with it.
     */
    protected BaseVideoController(Context context, ViewGroup container, AdModel adModel) {
        this.extraParams = null;
        this.isOnline = false;
        this.active = true;
        this.initialized = false;
        this.networkType = 1;
        this.networkType = NetworkUtils.getNetworkType(context);
        this.container = container;
        this.contextRef = new WeakReference<>(context);
        this.adModel = adModel;
        this.initLayout(context);
        // The slot key parsed from the model's title picks the per-slot buffer timeout in
        // scheduleTimeout.
        this.slotKey = AdUtils.parseSlotId(adModel.getTitle());
        this.apiAtLeast17 = Build.VERSION.SDK_INT >= 17;
    }

    @SuppressLint("InflateParams")
    private void initLayout(final Context context) {
        // The layout is told to hide its close and back buttons from the start.
        EnumSet widgetsEnum = EnumSet.noneOf(VideoViewEvent.ViewEventType.class);
        widgetsEnum.add(VideoViewEvent.ViewEventType.HIDE_CLOSE_BUTTON);
        widgetsEnum.add(VideoViewEvent.ViewEventType.HIDE_BACK_BUTTON);
        // Inflated from the application context with no parent; the view is attached to the
        // container later by VideoLayout.attachTo in prepare.
        View widgetsView = LayoutInflater.from(context.getApplicationContext())
                .inflate(ResourceUtils.getLayoutId(context, StringDecryptor.decrypt("")), null, false);
        // The controller is passed in as a constructor argument and registered as the listener
        // below, so layout events come back to the on* methods of this class.
        this.videoLayout = new VideoLayout(
                context.getApplicationContext(),
                widgetsView,
                true,
                widgetsEnum,
                adModel,
                this
        );
        this.videoLayout.setListener(this);
    }

    /**
     * Returns false without touching the player when the URL is empty, and false if loadUrl
     * throws; otherwise returns true once playback is queued. The actual start waits for a
     * surface.
     */
    @Override
    public boolean prepare(String videoUrl, String coverUrl, int width, int height,
                           List<String> videoUrlList, String cacheKey, long position, boolean mute) {
        LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + videoUrl);
        if (TextUtils.isEmpty(videoUrl)) {
            LogUtils.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return false;
        }
        // Anything not starting with the decoded prefix is treated as an online source.
        this.isOnline = !videoUrl.startsWith(StringDecryptor.decrypt(""));
        this.mute = mute;
        // A non-positive position leaves the previous position in place; a positive one also
        // raises maxPosition if needed.
        if (position > 0) {
            this.position = position;
            this.maxPosition = this.maxPosition > this.position ? this.maxPosition : this.position;
        }
        // Clears any earlier state on the layout and attaches it to the container, so a second
        // prepare reuses the same views.
        if (this.videoLayout != null) {
            this.videoLayout.resetViews();
            this.videoLayout.clearState();
            this.videoLayout.setVideoSize(width, height);
            this.videoLayout.attachTo(this.container);
        }
        // The wrapper is reused across prepare calls; after release sets it to null, the next
        // prepare creates a fresh one.
        if (this.playerWrapper == null) {
            this.playerWrapper = new MediaPlayerWrapper(this.handler);
        }
        this.playDuration = 0;
        // An exception from loadUrl is swallowed and reported only through the false return value.
        try {
            this.loadUrl(videoUrl);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public MediaPlayerWrapper getMediaPlayerWrapper() {
        return this.playerWrapper;
    }

    @Override
    public VideoLayout getVideoLayout() {
        return this.videoLayout;
    }

    @Override
    public long getPosition() {
        return this.position;
    }

    /**
     * Moves the stored position without touching the player; the next start in loadUrl, resume or
     * seekTo uses it.
     */
    @Override
    public void setPosition(long position) {
        this.position = position;
        this.maxPosition = this.maxPosition > this.position ? this.maxPosition : this.position;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Relies on initLayout in the constructor having created videoLayout.
        this.videoLayout.setAutoPlay(autoPlay);
    }

    @Override
    public boolean isNetworkPaused() {
        return this.networkPaused;
    }

    @Override
    public void setPositionOffset(long offset) {
        this.positionOffset = offset;
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getPlayerDuration() {
        // The length the player itself reports, as opposed to the duration field, which is set
        // from message 108 or setDuration.
        return this.getMediaPlayerWrapper() == null ? 0L : this.getMediaPlayerWrapper().getPlayerDuration();
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 when there is no player; otherwise the player position plus positionOffset.
        // For example, a player at 3000 with an offset of 500 gives 3500.
        return this.playerWrapper == null ? 0L : this.playerWrapper.getCurrentPosition() + this.positionOffset;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        if (this.playerWrapper != null) this.playerWrapper.setMute(mute);
    }

    @Override
    public long getBufferPosition() {
        return this.playerWrapper == null ? 0L : this.playerWrapper.getBufferPosition() + this.positionOffset;
    }

    @Override
    public boolean isStarted() {
        return this.started;
    }

    @Override
    public void setStarted(boolean started) {
        this.started = started;
    }

    @Override
    public boolean isBuffering() {
        return this.buffering;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int getPercent() {
        // Uses the high-water mark, so seeking backwards does not lower the reported percentage.
        return VideoUtils.percent(this.maxPosition, this.duration);
    }

    @Override
    public void setExtraParams(Map<String, Object> params) {
        this.extraParams = params;
    }

    /**
     * Hands the player a PlayRecord with the URL, the file hash from the model's stats and the
     * slot id, then queues the start until a surface is available.
     */
    private void loadUrl(String url) {
        if (this.playerWrapper != null) {
            PlayRecord playRecord = new PlayRecord();
            playRecord.url = url;
            if (this.adModel != null) {
                if (this.adModel.getStats() != null) playRecord.fileHash = this.adModel.getStats().getFileHash();
                playRecord.slotId = String.valueOf(AdUtils.parseSlotId(this.adModel.getTitle()));
            }
            playRecord.playerType = 1;
            this.playerWrapper.setDataSource(playRecord);
        }
        this.startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(url)) {
            this.videoLayout.setCoverVisibility(View.GONE);
            this.videoLayout.setCoverVisibility(View.VISIBLE);
            // Runs immediately if the surface already exists, or later from onSurfaceCreated or
            // onSurfaceTextureAvailable; either way startTime is refreshed to the real start
            // moment.
            this.postWhenSurfaceReady(new Runnable() {
                @Override
                public void run() {
                    BaseVideoController.this.startTime = System.currentTimeMillis();
                    BaseVideoController.this.videoLayout.setRenderViewVisibility(View.VISIBLE);
                    // Starts from 0 when no position is stored, otherwise from the stored
                    // position. The third argument is the inverse of mute.
                    if (BaseVideoController.this.playerWrapper != null && BaseVideoController.this.position == 0L)
                        BaseVideoController.this.playerWrapper.start(true, 0L, !BaseVideoController.this.mute);
                    else
                        if (BaseVideoController.this.playerWrapper != null)
                            BaseVideoController.this.playerWrapper.start(true, BaseVideoController.this.position, !BaseVideoController.this.mute);
                    if (BaseVideoController.this.handler != null)
                        BaseVideoController.this.handler.postDelayed(BaseVideoController.this.pauseCheckTask, 100);
                    // Each start restarts the polling chain, so repeated starts never stack two
                    // progress loops.
                    BaseVideoController.this.startProgressUpdates();
                }
            });
        }
    }

    /**
     * Picks the buffering timeout in ms by play type. Types 1 and 2 use the download-retry setting
     * times 1000, type 3 uses the per-slot buffer timeout times 1000 (a setting of 8 gives 8000
     * ms), and any other type uses 5000 ms.
     */
    private void scheduleTimeout() {
        int playType = this.getPlayType();
        int timeout;
        if (playType != 2 && playType != 1) {
            if (playType == 3)
                timeout = AdSdkGlobal.getSettings().getSlotBufferTimeout(String.valueOf(this.slotKey)) * 1000;
            else
                timeout = 5 * 1000;
        } else
            timeout = AdSdkGlobal.getSettings().getDownloadRetryMinutes() * 1000;
        // Removing first means repeated buffering starts push the deadline back instead of firing
        // several timeouts.
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, timeout);
    }

    /**
     * Cancels any existing chain before posting, so only one progressTask loop runs at a time.
     */
    private void startProgressUpdates() {
        this.stopProgressUpdates();
        this.handler.postDelayed(this.progressTask, 800);
    }

    private void stopProgressUpdates() {
        this.handler.removeCallbacks(this.progressTask);
    }

    @Override
    public void setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListenerRef = new WeakReference<>(listener);
    }

    /**
     * Handles message 302. It cancels the timeout, hides loading, reports onComplete with the
     * elapsed ms since startTime and the position percentage, and shows the end card when enabled.
     * The first time only, it calls onFirstStart and snaps position and maxPosition to the full
     * duration. The what argument is not used.
     */
    private void onVideoStarted(int what) {
        if (!this.isContextAlive()) return;
        if (this.videoLayout == null) return;
        this.handler.removeCallbacks(this.timeoutTask);
        this.videoLayout.hideLoading();
        // Wall-clock time since the start ran; message 303 reuses this value for onError.
        this.playDuration = System.currentTimeMillis() - this.startTime;
        if (this.progressListener != null)
            this.progressListener.onComplete(this.playDuration, VideoUtils.percent(this.position, this.duration));
        if (AdUtils.isEndCardEnabled(this.adModel))
            this.videoLayout.showEndCard(this.adModel, this.contextRef, true);
        if (!this.firstStartDone) {
            this.onFirstStart();
            this.firstStartDone = true;
            // Pushes a full-length progress update to the layout and listener before the fields
            // are set, so the bar ends at 100 percent.
            this.updatePosition(this.duration, this.duration);
            this.position = this.duration;
            this.maxPosition = this.position;
        }
        this.started = true;
    }

    private boolean isContextAlive() {
        return this.contextRef != null && this.contextRef.get() != null;
    }

    // Runs immediately once the render surface exists, otherwise queues until it does
    private void postWhenSurfaceReady(Runnable runnable) {
        if (runnable == null) return;
        // Both the layout's render view and a surface callback are required; if either is missing
        // the work waits in the queue.
        if (!this.videoLayout.isRenderViewReady() || !this.surfaceReady)
            this.addPendingRunnable(runnable);
        else
            runnable.run();
    }

    private void addPendingRunnable(Runnable runnable) {
        if (this.pendingRunnables == null) this.pendingRunnables = new ArrayList<>();
        this.pendingRunnables.add(runnable);
    }

    /**
     * Drains the queue in order; with no queue or an empty one this does nothing.
     */
    private void runPendingRunnables() {
        if (this.pendingRunnables == null || this.pendingRunnables.isEmpty()) return;
        // Iterates a copy, so a runnable that queues more work does not modify the list being
        // walked.
        List<Runnable> runnables = new ArrayList<>(this.pendingRunnables);
        for (Runnable runnable : runnables)
            runnable.run();
        // The clear runs after the loop, so anything a runnable added while running is removed
        // along with the work that ran.
        this.pendingRunnables.clear();
    }

    @Override
    public void setProgressListener(VideoPlayerController.ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Records the position before pausing the player. If the first frame has rendered but the 302
     * path has not run yet, it notifies the subclass through onPendingStart.
     */
    @Override
    public void pause() {
        this.pausePosition = this.getCurrentPosition();
        if (this.playerWrapper != null) this.playerWrapper.pause();
        if (!this.firstStartDone && this.firstFrameRendered) this.onPendingStart();
    }

    /**
     * Clears the network tip and end card, then restarts the player from the stored position with
     * false as the first start argument, unlike seekTo and the initial start, which pass true.
     */
    @Override
    public void resume() {
        if (this.videoLayout != null) {
            this.videoLayout.resetViews();
            this.videoLayout.hideNetworkTip();
            this.videoLayout.hideEndCard();
        }
        if (this.playerWrapper != null) {
            this.playerWrapper.start(false, this.position, !this.mute);
            this.startProgressUpdates();
        }
        if (!this.firstStartDone && this.firstFrameRendered) this.onResumeStart();
    }

    /**
     * Lets callers fire the resume hook without restarting playback, under the same conditions as
     * resume.
     */
    public void ensureStarted() {
        if (!this.firstStartDone && this.firstFrameRendered) this.onResumeStart();
    }

    /**
     * Stores the target position and raises maxPosition if needed, then restarts the player there.
     * This is also how onPlayerClick restarts a player that is neither playing nor paused.
     */
    public void seekTo(long position) {
        this.position = position;
        this.maxPosition = this.maxPosition > this.position ? this.maxPosition : this.position;
        if (this.videoLayout != null) this.videoLayout.resetViews();
        if (this.playerWrapper != null) {
            this.playerWrapper.start(true, this.position, !this.mute);
            this.startProgressUpdates();
        }
    }

    /**
     * Releases and drops the player, destroys the layout and removes every pending task and
     * message. A later prepare therefore builds a new player, and no stale handler callback can
     * reach a released player.
     */
    @Override
    public void release() {
        if (this.playerWrapper != null) {
            this.playerWrapper.release();
            this.playerWrapper = null;
        }
        if (this.videoLayout != null) this.videoLayout.destroy();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutTask);
            this.handler.removeCallbacks(this.pauseCheckTask);
            // Passing null removes all callbacks and messages on this handler, including the
            // self-reposting progressTask.
            this.handler.removeCallbacksAndMessages(null);
            this.stopProgressUpdates();
        }
        this.progressListener = null;
    }

    @Override
    public void onRelease(boolean isButton) {
        this.release();
    }

    @Override
    public void onDestroy() {
        this.release();
    }

    /**
     * Dispatches player messages by their what code; codes not listed are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        // Every message is dropped once the layout is gone or the context has been collected, so a
        // late player message cannot touch released views.
        if (this.videoLayout == null || msg == null || this.contextRef == null || this.contextRef.get() == null)
            return;
        switch (msg.what) {
            case 302:
                this.onVideoStarted(msg.what);
                return;
            case 308:
                // Passes the message code as the first argument and 0 as the second, whereas 303
                // forwards arg1 and arg2.
                this.onVideoSizeChanged(msg.what, 0);
                return;
            // Position updates must carry a Long; any other payload leaves position unchanged.
            case 109:
                if (msg.obj instanceof Long) {
                    this.position = (Long) msg.obj;
                    this.maxPosition = this.maxPosition > this.position ? this.maxPosition : this.position;
                    this.updatePosition(this.position, this.duration);
                }
                return;
            case 108:
                // Only a positive Long replaces duration, so a 0 or negative report keeps the last
                // known length.
                if (msg.obj instanceof Long && (Long) msg.obj > 0) this.duration = (Long) msg.obj;
                return;
            // Cancels the timeout, hides loading and reports onError with the playDuration
            // measured so far and the position percentage.
            case 303:
                this.onVideoSizeChanged(msg.arg1, msg.arg2);
                this.handler.removeCallbacks(this.timeoutTask);
                if (this.videoLayout != null) this.videoLayout.hideLoading();
                if (this.progressListener != null)
                    this.progressListener.onError(this.playDuration, VideoUtils.percent(this.position, this.duration));
                return;
            case 306:
                this.handler.removeCallbacks(this.timeoutTask);
                if (this.videoLayout != null) this.videoLayout.hideLoading();
                return;
            // Models with layout type 0 get the plain fit from applyScreenLayout; all others go
            // through the ratio-based adjustLayoutForVideoSize.
            case 311:
                if (this.adModel != null && this.adModel.getLayoutType() == 0)
                    this.applyScreenLayout();
                else
                    this.adjustLayoutForVideoSize();
                return;
            // Marks startElapsed as the reference time for firstFrameDelay.
            case 314:
                try {
                    ((Boolean) msg.obj).booleanValue();
                } catch (Throwable ignored) {
                }
                this.startElapsed = SystemClock.elapsedRealtime();
                return;
            // First-frame path for devices below API 17; on newer devices only the timeout and the
            // loading view are handled here.
            case 305:
                this.handler.removeCallbacks(this.timeoutTask);
                if (!this.apiAtLeast17 && !this.firstFrameRendered) {
                    this.firstFrameDelay = SystemClock.elapsedRealtime() - this.startElapsed;
                    this.onVideoReady();
                    this.firstFrameRendered = true;
                }
                if (this.videoLayout != null) this.videoLayout.hideLoading();
                return;
            // arg1 carries the player's info code. Rendering start or buffering end hides loading
            // and cancels the timeout; buffering start shows loading and arms a new timeout.
            case 304:
                int info = msg.arg1;
                if (this.videoLayout != null) {
                    if (info == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || info == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        this.videoLayout.hideLoading();
                        this.handler.removeCallbacks(this.timeoutTask);
                        this.buffering = false;
                    } else if (info == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        this.videoLayout.showLoading();
                        this.scheduleTimeout();
                        this.buffering = true;
                    }
                }
                // First-frame path for API 17 and above, taken once; it calls onVideoStart, while
                // the older path calls onVideoReady.
                if (this.apiAtLeast17 && info == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !this.firstFrameRendered) {
                    this.firstFrameDelay = SystemClock.elapsedRealtime() - this.startElapsed;
                    this.onVideoStart();
                    this.firstFrameRendered = true;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Returns true when any dependency is missing (context, render surface, player or its
     * MediaPlayer, model), when the model has an extra, or when its retry count is 1.
     */
    private boolean shouldSkipPlay() {
        if(this.contextRef==null || this.contextRef.get() ==null || this.getRenderSurface()==null || this.playerWrapper==null || this.playerWrapper.getMediaPlayer()==null || this.adModel==null || this.adModel.getExtra() != null  || this.adModel.getRetryCount() == 1){
            return true;
        }
        return false;
    }

    /**
     * Sizes the render view and the container from the screen and the video. If the video's
     * orientation disagrees with the mode, it defers to applyVideoLayout; otherwise it fills the
     * screen height, or fits a 9:16 or 16:9 video to an unusually shaped screen. Every failure is
     * caught and logged.
     */
    private void adjustLayoutForVideoSize() {
        try {
            LogUtils.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + this.adModel.getAdSlot());
            if (this.shouldSkipPlay()) {
                return;
            }
            LogUtils.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            int[] screenSize = ScreenUtils.getScreenSize(AdSdkGlobal.getContext());
            MediaPlayer mediaPlayer = this.playerWrapper.getMediaPlayer();
            boolean isPortrait = this.adModel.getImageMode() == 15;
            float screenWidth = (float) screenSize[0];
            float screenHeight = (float) screenSize[1];
            float videoWidth = (float) mediaPlayer.getVideoWidth();
            float videoHeight = (float) mediaPlayer.getVideoHeight();
            // Image mode 15 with a wider-than-tall video, or any other mode with a
            // taller-than-wide video, goes to the aspect-preserving fit instead.
            if (isPortrait) {
                if (videoWidth > videoHeight) {
                    LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    this.applyVideoLayout(screenWidth, screenHeight, videoWidth, videoHeight, true);
                    return;
                }
            } else if (videoWidth < videoHeight) {
                LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                this.applyVideoLayout(screenWidth, screenHeight, videoWidth, videoHeight, false);
                return;
            }
            // The reference ratios are 16/9 and 9/16 as floats; the matches below use exact float
            // equality, so only videos whose ratio rounds to the same float qualify.
            float videoRatio = videoWidth / videoHeight;
            float screenRatio = screenWidth / screenHeight;
            float landscapeRatio = 1.7777778F;
            float portraitRatio = 0.5625F;
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + screenHeight + StringDecryptor.decrypt("") + screenWidth);
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + videoHeight + StringDecryptor.decrypt("") + videoWidth);
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + videoRatio + StringDecryptor.decrypt("") + screenRatio + StringDecryptor.decrypt("") + portraitRatio + StringDecryptor.decrypt("") + landscapeRatio);
            boolean adapt = false;
            // A 9:16 or 16:9 video on a screen with a more extreme ratio is fitted to the screen's short side
            if (isPortrait) {
                // For example, a 1080x2400 screen has a ratio of 0.45, below 0.5625, and a
                // 720x1280 video has a ratio of exactly 0.5625; the video becomes 1350 wide
                // (2400*9/16) and 2400 high.
                if (screenRatio < portraitRatio && videoRatio == portraitRatio) {
                    adapt = true;
                    videoWidth = (screenHeight * 9.0F) / 16.0F;
                    videoHeight = screenHeight;
                }
            } else if (screenRatio > landscapeRatio && videoRatio == landscapeRatio) {
                adapt = true;
                videoHeight = (screenWidth * 9.0F) / 16.0F;
                videoWidth = screenWidth;
            }
            LogUtils.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + videoHeight + StringDecryptor.decrypt("") + videoWidth);
            // When adapted, the width becomes the computed video width. Otherwise the height
            // becomes the screen height and the width stays the screen width, so the view fills
            // the screen.
            if (adapt) {
                screenWidth = videoWidth;
            } else {
                LogUtils.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + screenHeight + StringDecryptor.decrypt("") + screenWidth);
                videoHeight = screenHeight;
            }
            // Rule 13 is RelativeLayout.CENTER_IN_PARENT, which centres the render view in its
            // parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) screenWidth, (int) videoHeight);
            layoutParams.addRule(13);
            if (this.getRenderSurface() != null) {
                if (this.getRenderSurface() instanceof TextureView)
                    ((TextureView) this.getRenderSurface()).setLayoutParams(layoutParams);
                else if (this.getRenderSurface() instanceof SurfaceView)
                    ((SurfaceView) this.getRenderSurface()).setLayoutParams(layoutParams);
                // The container is resized to the same box, so it does not leave empty space
                // around the render view.
                ViewGroup.LayoutParams rootLayoutParams = this.container.getLayoutParams();
                if (rootLayoutParams != null) {
                    rootLayoutParams.height = (int) videoHeight;
                    rootLayoutParams.width = (int) screenWidth;
                    this.container.setLayoutParams(rootLayoutParams);
                }
            }
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        } catch (Throwable e) {
            LogUtils.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        }
    }

    /**
     * Used for layout type 0: it reads the screen and video sizes and lets applyVideoLayout decide
     * whether anything changes. Missing dependencies or any thrown error leave the layout
     * untouched.
     */
    private void applyScreenLayout() {
        try {
            if (this.contextRef == null || this.contextRef.get() == null || this.getRenderSurface() == null || this.playerWrapper == null || this.playerWrapper.getMediaPlayer() == null || this.adModel == null)
                return;
            boolean isPortrait = this.adModel.getImageMode() == 15;
            int[] screenSize = ScreenUtils.getScreenSize(AdSdkGlobal.getContext());
            float screenWidth = (float) screenSize[0];
            float screenHeight = (float) screenSize[1];
            MediaPlayer mediaPlayer = this.playerWrapper.getMediaPlayer();
            float videoWidth = (float) mediaPlayer.getVideoWidth();
            float videoHeight = (float) mediaPlayer.getVideoHeight();
            this.applyVideoLayout(screenWidth, screenHeight, videoWidth, videoHeight, isPortrait);
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        } catch (Throwable e) {
            LogUtils.warn(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        }
    }

    /**
     * Keeps the video's aspect ratio across the screen. In portrait mode a wide video is scaled to
     * the screen width; in the other mode a tall video is scaled to the screen height; in all
     * other cases the layout is left alone.
     */
    private void applyVideoLayout(float screenWidth, float screenHeight, float videoWidth, float videoHeight, boolean isPortrait) {
        try {
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + screenWidth + StringDecryptor.decrypt("") + screenHeight);
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + videoHeight + StringDecryptor.decrypt("") + videoWidth);
            // When the player reports no size yet, the width and height from the model's stats are
            // used instead; if those are also non-positive, nothing is changed.
            if (videoWidth <= 0.0F || videoHeight <= 0.0F) {
                videoWidth = this.adModel.getStats().getWidth();
                videoHeight = this.adModel.getStats().getHeight();
            }
            if (videoHeight <= 0.0F || videoWidth <= 0.0F)
                return;
            if (isPortrait) {
                // A tall or square video in portrait mode is left at its current layout.
                if (videoWidth < videoHeight) return;
                LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                // For example, a 1280x720 video on a screen 1080 wide gets 1080 by 607
                // (720*1080/1280 = 607.5, truncated).
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) screenWidth, (int) (videoHeight * screenWidth / videoWidth));
                layoutParams.addRule(13);

                if (this.getRenderSurface() != null) {
                    if (this.getRenderSurface() instanceof TextureView)
                        ((TextureView) this.getRenderSurface()).setLayoutParams(layoutParams);
                    else if (this.getRenderSurface() instanceof SurfaceView)
                        ((SurfaceView) this.getRenderSurface()).setLayoutParams(layoutParams);
                }
            } else {
                // A wide or square video outside portrait mode is left at its current layout.
                if (videoWidth > videoHeight) return;
                LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                // For example, a 720x1280 video on a screen 1080 high gets 607 by 1080.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (videoWidth * screenHeight / videoHeight), (int) screenHeight);
                layoutParams.addRule(13);
                if (this.getRenderSurface() == null) return;
                if (this.getRenderSurface() instanceof TextureView)
                    ((TextureView) this.getRenderSurface()).setLayoutParams(layoutParams);
                else if (this.getRenderSurface() instanceof SurfaceView)
                    ((SurfaceView) this.getRenderSurface()).setLayoutParams(layoutParams);
            }
        } catch (Throwable e) {
            LogUtils.warn(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        }

    }

    /**
     * Empty here; onPlayClick forwards to it, so a subclass override is the only way play clicks
     * do anything.
     */
    public void onPlayTouch(VideoViewEvent event, View v, boolean isSmallVideo) {
    }

    /**
     * Toggles by player state. A playing player is paused and shows its controls; a paused one
     * resumes; one that is neither is reattached and restarted from the stored position through
     * seekTo.
     */
    @Override
    public void onPlayerClick(VideoViewEvent event, View v) {
        if (this.playerWrapper != null && this.isContextAlive()) {
            if (this.playerWrapper.isPlaying()) {
                this.pause();
                this.videoLayout.setPausedState(true, false);
                this.videoLayout.showControls();
            } else if (!this.playerWrapper.isPaused()) {
                if (this.videoLayout != null) this.videoLayout.attachTo(this.container);
                this.seekTo(this.position);
                if (this.videoLayout != null) this.videoLayout.setPausedState(false, false);
            } else {
                this.resume();
                if (this.videoLayout != null) this.videoLayout.setPausedState(false, false);
            }
        }
    }

    /**
     * Stops progress polling during the drag, so incoming position messages do not move the bar
     * under the user's finger.
     */
    @Override
    public void onStartTrackingTouch(VideoViewEvent event, int progress) {
        if (this.playerWrapper != null) this.stopProgressUpdates();
        if (this.videoLayout != null) this.videoLayout.showControls();
    }

    /**
     * Restarts polling and seeks to the position chosen in onProgressChanged; when the layout
     * allows a seek at this progress value, the views are reset first.
     */
    @Override
    public void onStopTrackingTouch(VideoViewEvent event, int progress) {
        if (this.playerWrapper == null) return;
        this.startProgressUpdates();
        this.seekToPosition(this.seekPosition, this.canSeek(progress));
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
    }

    /**
     * Converts seek-bar progress to milliseconds as progress times duration divided by an integer
     * resource read from the context. Without a known duration the target is 0, and the layout's
     * time label is updated either way.
     */
    @Override
    public void onProgressChanged(VideoViewEvent event, int progress, boolean fromUser) {
        if (!this.isContextAlive()) return;
        Context context = this.contextRef.get();
        long seekPosition = (long) (progress * this.duration * 1.0F / ResourceUtils.getInteger(context, StringDecryptor.decrypt("")));
        if (this.duration > 0)
            this.seekPosition = (int) seekPosition;
        else
            this.seekPosition = 0L;
        if (this.videoLayout != null) this.videoLayout.updateSeekTime(this.seekPosition);
    }

    /**
     * Writes the position and duration back to the fields, updates the layout's progress and
     * percentage, and then tells the listener.
     */
    private void updatePosition(long position, long duration) {
        this.position = position;
        this.duration = duration;
        this.videoLayout.updateProgress(position, duration);
        int percent = VideoUtils.percent(position, duration);
        this.videoLayout.setProgressPercent(percent);
        // A listener that throws is logged, so it cannot break the progress update path.
        try {
            if (this.progressListener != null) this.progressListener.onProgressUpdate(position, duration);
        } catch (Throwable e) {
            LogUtils.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        }

    }

    @Override
    public void onFullScreenClick(VideoViewEvent event, View v) {
        this.toggleFullScreen(event, v, false, false);
    }

    /**
     * The flag flips even when the context is not an Activity, but the views, the orientation and
     * the listener are changed only for an Activity. The event, view and clickByUser arguments are
     * not used.
     */
    public void toggleFullScreen(VideoViewEvent event, View v, boolean toLandscape, boolean clickByUser) {
        if (!this.isContextAlive()) return;
        this.setFullScreen(!this.fullScreen);
        if (!(this.contextRef.get() instanceof Activity))
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        else {
            if (this.fullScreen) {
                // Orientation 8 is SCREEN_ORIENTATION_REVERSE_LANDSCAPE and 0 is
                // SCREEN_ORIENTATION_LANDSCAPE.
                this.setOrientation(toLandscape ? 8 : 0);
                if (this.videoLayout != null) {
                    this.videoLayout.enterFullScreen(this.container);
                    this.videoLayout.setTitleBarVisible(false);
                }
            } else {
                this.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (this.videoLayout != null) {
                    this.videoLayout.exitFullScreen(this.container);
                    this.videoLayout.setTitleBarVisible(false);
                }
            }
            FullScreenListener listener = null;
            if (this.fullScreenListenerRef != null) listener = this.fullScreenListenerRef.get();
            if (listener != null) listener.onFullScreenChanged(this.fullScreen);
        }
    }

    /**
     * Applies the requested orientation to an Activity context and sets the window's fullscreen
     * flag for the two landscape values, clearing it for everything else. A non-Activity context
     * is ignored.
     */
    public void setOrientation(int orientation) {
        int landscapeFlag;
        if (!this.isContextAlive()) return;
        if (orientation != 0 && orientation != 8) landscapeFlag = 0;
        else
            landscapeFlag = 1;
        Context context = this.contextRef.get();
        if (!(context instanceof Activity))
            return;
        Activity activity = (Activity) context;
        try {
            // A failure to change the orientation is ignored, and the window flag is still
            // updated.
            activity.setRequestedOrientation(orientation);
        } catch (Throwable ignored) {
        }
        // 1024 is the window's fullscreen flag
        if (landscapeFlag == 0)
            activity.getWindow().clearFlags(1024);
        else
            activity.getWindow().setFlags(1024, 1024);
    }

    /**
     * Destroys the layout and then releases the controller, which destroys the layout a second
     * time as part of release.
     */
    @Override
    public void onErrorClick(VideoViewEvent event, View v) {
        if (this.videoLayout != null) this.videoLayout.destroy();
        this.onRelease(true);
    }

    /**
     * With autoplay on, hiding the view pauses it. With autoplay off, an unprepared view that
     * becomes visible shows the cover and the play state. Controls are shown in every case, and
     * immediately hidden again if the player is playing.
     */
    @Override
    public void onVisibilityChanged(VideoViewEvent event, View v, boolean visible, boolean fullScreen) {
        if (this.autoPlay && !visible) this.pause();
        if (visible && !this.autoPlay && !this.isPrepared()) {
            this.videoLayout.setPausedState(!this.isPlaying(), false);
            this.videoLayout.showCover(fullScreen, true, false);
        }
        if (this.playerWrapper != null && this.playerWrapper.isPlaying()) {
            this.videoLayout.showControls();
            this.videoLayout.hideControls();
        } else
            this.videoLayout.showControls();
    }

    @Override
    public void onPlayerTouch(VideoViewEvent event, View v) {
    }

    /**
     * Back first leaves full screen and returns to portrait; only when the view is not in full
     * screen does it release the controller.
     */
    @Override
    public void onBackClick(VideoViewEvent event, View v) {
        if (this.fullScreen) {
            this.setFullScreen(false);
            if (this.videoLayout != null) this.videoLayout.exitFullScreen(this.container);
            this.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else
            this.onRelease(true);
    }

    @Override
    public void onPlayClick(VideoViewEvent event, View v) {
        this.onPlayTouch(event, v, false);
    }

    private void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void onSurfaceChanged(VideoViewEvent event, SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Hands the new holder to the player and runs any start work queued while the surface was
     * missing.
     */
    @Override
    public void onSurfaceCreated(VideoViewEvent event, SurfaceHolder holder) {
        this.surfaceReady = true;
        // Without a player the flag is still set, but the queue is kept for a later surface
        // callback.
        if (this.playerWrapper == null) return;
        this.playerWrapper.setDisplay(holder);
        this.runPendingRunnables();
    }

    /**
     * Null once the context is gone or the layout is missing, which makes the layout methods above
     * return early.
     */
    private RenderSurface getRenderSurface() {
        return !this.isContextAlive() || this.videoLayout == null ? null : this.videoLayout.getRenderView();
    }

    /**
     * Clears the flag so later start work waits in the queue again.
     */
    @Override
    public void onSurfaceDestroyed(VideoViewEvent event, SurfaceHolder holder) {
        this.surfaceReady = false;
    }

    @Override
    public void onSurfaceTextureAvailable(VideoViewEvent event, SurfaceTexture surface) {
        this.surfaceReady = true;
        if (this.playerWrapper == null) return;
        this.playerWrapper.setSurfaceTexture(surface);
        this.runPendingRunnables();
    }

    @Override
    public void onSurfaceTextureDestroyed(VideoViewEvent event, SurfaceTexture surface) {
        this.surfaceReady = false;
    }

    @Override
    public void setVideoStatusListener(VideoPlayerController.VideoStatusListener listener) {
    }

    /**
     * False when no player exists, for example after release.
     */
    public boolean isPrepared() {
        return this.playerWrapper != null && this.playerWrapper.isPrepared();
    }

    /**
     * Clears the views and end card, moves the stored position to -1 (maxPosition keeps its higher
     * value), restarts the player there and then resets it.
     */
    @Override
    public void reset() {
        if (this.videoLayout != null) {
            this.videoLayout.hideControls();
            this.videoLayout.resetViews();
        }
        if (this.videoLayout != null) this.videoLayout.hideEndCard();
        this.seekTo(-1L);
        if (this.playerWrapper != null) this.playerWrapper.reset();
    }

    public boolean isPlaying() {
        return this.playerWrapper != null && this.playerWrapper.isPlaying();
    }

    /**
     * No-op without a player; otherwise it optionally resets the views and then asks the player to
     * seek.
     */
    private void seekToPosition(long position, boolean resetState) {
        if (this.playerWrapper == null) return;
        if (resetState) this.resetPlayerState();
        this.playerWrapper.seekTo(position);
    }

    /**
     * The layout decides whether a seek to this progress value is allowed.
     */
    private boolean canSeek(int progress) {
        return this.videoLayout.isSeekAllowed(progress);
    }

    /**
     * Value 0 is View.VISIBLE, so the render view is shown while the play button, title bar and
     * controls are cleared.
     */
    private void resetPlayerState() {
        if (this.videoLayout != null) {
            this.videoLayout.setRenderViewVisibility(0);
            this.videoLayout.setPlayButtonState(false, false);
            this.videoLayout.setTitleBarVisible(false);
            this.videoLayout.hideControls();
            this.videoLayout.clearState();
        }
    }

    /**
     * Handles the layout's tip actions; any action other than pause, release and continue-play is
     * ignored.
     */
    @Override
    public void onControlAction(ControlAction action, String msg) {
        switch (action) {
            case PAUSE:
                this.pause();
                break;
            case RELEASE:
                this.onRelease(true);
                break;
            case CONTINUE_PLAY:
                this.resume();
                this.networkPaused = false;
                // Continuing here makes later network changes stop pausing the video, because
                // manualPause now blocks handleNetworkChange.
                this.manualPause = true;
                break;
            default:
                break;
        }
    }

    // Pauses and shows the network tip on a mobile connection; type 4 is treated as wifi
    private boolean handleNetworkChange(int msg) {
        int networkType = NetworkUtils.getNetworkType(AdSdkGlobal.getContext());
        // Network type 0 leaves both the playback and the tip unchanged.
        if (networkType != 4 && networkType != 0) {
            this.pause();
            this.networkPaused = true;
            this.manualPause = false;
            // Returns the layout's result for showing the tip, or true when there is no layout or
            // model to show it with.
            return this.videoLayout != null && this.adModel != null ?
                    this.videoLayout.showNetworkTip(msg, this.adModel.getStats()) : true;
        } else if (networkType == 4) {
            this.networkPaused = false;
            if (this.videoLayout != null) this.videoLayout.hideNetworkTip();
        }
        return true;
    }

    /**
     * Acts only when the network type differs from the last recorded one, and records the new type
     * after handling it, so repeated broadcasts of the same type are ignored.
     */
    private void onNetworkChanged(Context context) {
        if (!this.isContextAlive()) return;
        int networkType = NetworkUtils.getNetworkType(context);

        if (this.networkType == networkType) return;
        if (!this.manualPause) this.handleNetworkChange(2);
        this.networkType = networkType;
    }

    /**
     * Only gives up the surface; the player object and the pending tasks stay in place.
     */
    @Override
    public void onWindowHidden() {
        if (this.playerWrapper != null)
            this.playerWrapper.releaseSurface();
    }

    /**
     * Copies the extras first and the start parameters after them, so on a shared key the value
     * built from the model and player wins over the caller's extra.
     */
    protected Map<String, Object> buildPlayParams() {
        Map<String, Object> map = new HashMap<>();
        if (this.extraParams != null) {
            Iterator<Map.Entry<String, Object>> iterator = this.extraParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                map.put(entry.getKey(), entry.getValue());
            }
        }
        Map<String, Object> params = AdUtils.buildPlayStartParams(this.firstFrameDelay, this.adModel, this.getMediaPlayerWrapper());
        if (params != null) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * Reverse precedence: the end-of-play parameters go in first and the extras after them, so on
     * a shared key the caller's extra wins.
     */
    protected Map<String, Object> buildStatsParams() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> params = AdUtils.buildPlayEndParams(this.adModel, this.getPlayerDuration(), this.getMediaPlayerWrapper());
        if (params != null) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                map.put(entry.getKey(), entry.getValue());
            }
        }
        if (this.extraParams != null) {
            Iterator<Map.Entry<String, Object>> iterator = this.extraParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * Called once, from message 305, when the first frame appears on devices below API 17.
     */
    protected abstract void onVideoReady();

    /**
     * Called once, from message 304, when rendering starts on API 17 and above.
     */
    protected abstract void onVideoStart();

    /**
     * Called by resume and ensureStarted after the first frame, as long as the 302 path has not
     * run.
     */
    protected abstract void onResumeStart();

    /**
     * Called by pause after the first frame, as long as the 302 path has not run.
     */
    protected abstract void onPendingStart();

    /**
     * Called the first time message 302 arrives, just before the progress is snapped to the full
     * duration.
     */
    protected abstract void onFirstStart();

    /**
     * Called for message 308 with the message code and 0, and for message 303 with the message's
     * arg1 and arg2.
     */
    protected abstract void onVideoSizeChanged(int what, int extra);

    /**
     * Selects the buffering timeout in scheduleTimeout: 1 and 2 use the retry setting, 3 uses the
     * per-slot setting, and anything else uses 5 seconds.
     */
    protected abstract int getPlayType();
}
