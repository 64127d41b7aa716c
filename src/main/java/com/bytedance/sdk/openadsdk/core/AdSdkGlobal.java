package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bytedance.sdk.adnet.host.HostManager;
import com.bytedance.sdk.adnet.util.ConnectivityUtils;
import com.bytedance.sdk.openadsdk.cache2.AdDbCache;
import com.bytedance.sdk.openadsdk.cache2.CacheRequest;
import com.bytedance.sdk.openadsdk.cache2.CacheSettings;
import com.bytedance.sdk.openadsdk.cache2.CacheSyncThread;
import com.bytedance.sdk.openadsdk.cache2.EventRecord;
import com.bytedance.sdk.openadsdk.cache2.EventStore;
import com.bytedance.sdk.openadsdk.cache3.CacheDirUtils;
import com.bytedance.sdk.openadsdk.core.cache.ResourceCache;
import com.bytedance.sdk.openadsdk.core.config.SettingsManager;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.OfflineResources;
import com.bytedance.sdk.openadsdk.downloadnew.manager.DownloadManager;
import com.bytedance.sdk.openadsdk.proxycache.ProxyCacheManager;
import com.bytedance.sdk.openadsdk.track.DefaultTrackSender;
import com.bytedance.sdk.openadsdk.track.TrackDbStore;
import com.bytedance.sdk.openadsdk.track.TrackSender;

/**
 * The ad SDK's global state and start: the application context, the remote settings, the
 * upload queues of ad events and log entries, the network host manager and the caches.
 */
public class AdSdkGlobal {
    private static final String TAG = "AdSdkGlobal";

    private static volatile Context context;
    private static volatile boolean initialized;
    private static final SettingsManager settings = new SettingsManager();
    private static CacheSyncThread<EventRecord> eventQueue;
    private static CacheSyncThread<EventRecord> logQueue;
    private static CacheSyncThread<EventRecord> importantLogQueue;
    private static TrackSender trackSender;

    public static synchronized void init(Context ctx) {
        if (initialized || ctx == null) {
            return;
        }
        setContext(ctx);
        initialized = true;
        com.bytedance.sdk.openadsdk.multipro.d.a.a(context);
        try {
            settings.refreshSettings();
        } catch (Throwable e) {
            Log.w(TAG, "saved settings not read", e);
        }
        try {
            HostManager.getInstance().init(context, true);
        } catch (Throwable e) {
            Log.w(TAG, "saved host config not read", e);
        }
        CacheDirUtils.setAppContext(context);
        CacheSyncThread.ConditionChecker online = new CacheSyncThread.ConditionChecker() {
            @Override
            public boolean isAvailable() {
                return ConnectivityUtils.isNetworkAvailable(context);
            }
        };
        eventQueue = start(new CacheSyncThread<EventRecord>("ad_event_sync", "ad_event_sync",
                new EventStore(context), getUploadApi(), CacheSyncThread.SyncConfig.createDefault(), online));
        logQueue = start(new CacheRequest("ad_log_sync", "ad_log_sync",
                new AdDbCache(context), getUploadApi(), CacheSyncThread.SyncConfig.createDefault(), online));
        importantLogQueue = start(new CacheRequest("ad_log_sync_important", "ad_log_sync",
                new CacheSettings(context), getUploadApi(), CacheSyncThread.SyncConfig.createAggressive(), online));
        OfflineResources.initialize();
        ResourceCache.getInstance().init();
        com.bytedance.sdk.openadsdk.f.b.c.c().a();
        getTrackSender().sendPending(null);
        try {
            DownloadManager.init(context);
        } catch (Throwable e) {
            Log.w(TAG, "download module not set up", e);
        }
        try {
            ProxyCacheManager.getInstance();
        } catch (Throwable e) {
            Log.w(TAG, "media proxy not started", e);
        }
    }

    // Starts a queue's thread and has it load what its store kept (message 5).
    private static CacheSyncThread<EventRecord> start(CacheSyncThread<EventRecord> queue) {
        queue.start();
        new Handler(queue.getLooper(), queue).sendEmptyMessage(5);
        return queue;
    }

    public static void ensureInitialized() {
        init(context);
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static SettingsManager getSettings() {
        return settings;
    }

    public static SettingsManager getSettingsManager() {
        return settings;
    }

    public static UploadApi<EventRecord> getUploadApi() {
        return LogUploader.getInstance();
    }

    // Ad events (show, click, ...) on their way to the log server.
    public static CacheSyncThread<EventRecord> getEventQueue() {
        return eventQueue;
    }

    // SDK log entries; the important ones go through their own, more eager queue.
    public static CacheSyncThread<EventRecord> getLogQueue() {
        return logQueue;
    }

    public static CacheSyncThread<EventRecord> getImportantLogQueue() {
        return importantLogQueue;
    }

    public static synchronized TrackSender getTrackSender() {
        if (trackSender == null) {
            trackSender = new DefaultTrackSender(context, new TrackDbStore(context));
        }
        return trackSender;
    }
}
