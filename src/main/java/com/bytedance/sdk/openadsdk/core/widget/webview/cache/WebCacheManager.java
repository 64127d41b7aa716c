/*
 * Keeps the page cache current by fetching JSON from each entry's URL and storing new versions
 * through PageCache. Creating the singleton starts a RefreshTask, which runs refreshStaleEntries
 * and then reschedules itself after refreshIntervalMs; updateRefreshInterval cancels and restarts
 * that chain when the setting changes. cacheResource and preloadFromAd queue a background fetch
 * for one template. When a fetched manifest is newer than WebCacheConfigStore's config,
 * OfflineCacheManager is asked to update. scheduleCleanup merges requests into one delayed
 * trimCache run, which passes a set of names to keep to PageCache.pruneExcept.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.image.RequestFuture;
import com.bytedance.sdk.adnet.image.StringRequest;
import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.config.FieldRule;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.WebCacheEntry;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.net.NetClient;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * 	网页模版缓存的定时刷新与清理
 */
class WebCacheManager {
    private static volatile WebCacheManager sInstance;
    /**
     * The settings value is in seconds and is multiplied by 1000 to get milliseconds. Example:
     * 3600 becomes 3600000.
     */
    private final AtomicLong refreshIntervalMs = new AtomicLong(AdSdkGlobal.getSettings().getCacheRefreshInterval() * 1000);
    /**
     * True from the moment a cleanup is queued until it finishes, so scheduleCleanup calls made in
     * between are dropped.
     */
    private AtomicBoolean cleanupScheduled;
    /**
     * The most recently scheduled refresh. Each RefreshTask run rewrites it, so
     * updateRefreshInterval can cancel whichever run is pending.
     */
    private volatile ScheduledFuture<?> refreshTask;

    public static WebCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (WebCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new WebCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Queues the first refresh with no delay, so the first getInstance call starts the refresh
     * loop.
     */
    private WebCacheManager() {
        cleanupScheduled = new AtomicBoolean(false);
        HandlerThread thread = new HandlerThread(StringDecryptor.decrypt(""));
        thread.start();
        ExecutorManager.getInstance().schedule(new RefreshTask(1), 0);
    }

    /**
     * Returns null for an empty id without touching PageCache.
     */
    public WebCacheEntry getPage(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }

        return PageCache.getInstance().queryPage(templateId);
    }

    /**
     * Restarts the loop only when the configured interval, in ms, differs from the current one. It
     * cancels the pending run with interruption, stores the new interval, and starts a new chain
     * at once.
     */
    public void updateRefreshInterval() {
        int interval = AdSdkGlobal.getSettings().getCacheRefreshInterval() * 1000;
        if (refreshIntervalMs.get() != interval) {
            if (refreshTask != null) {
                if (!refreshTask.isCancelled()) {
                    refreshTask.cancel(true);
                }
            }
            refreshIntervalMs.set(interval);
            ExecutorManager.getInstance().schedule(new RefreshTask(1), 0);
        }
    }

    /**
     * For each stored entry that has a URL, fetches its JSON on this thread. When all three fields
     * are present and the version differs from the stored one, it updates the version and MD5,
     * replaces the manifest and requests an offline update only if isNewerVersion accepts it, and
     * saves the entry in either case.
     */
    private void refreshStaleEntries() {
        List<WebCacheEntry> entries = PageCache.getInstance().listAll();
        if (entries.isEmpty()) {
            return;
        }

        for (WebCacheEntry entry : entries) {
            if (!TextUtils.isEmpty(entry.getUrl())) {
                JSONObject data = fetchConfig(entry.getUrl());
                if (data != null) {
                    String currentVersion = data.optString(StringDecryptor.decrypt(""));
                    String manifestContent = data.optString(StringDecryptor.decrypt(""));
                    String md5 = data.optString(StringDecryptor.decrypt(""));
                    if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(manifestContent) && !TextUtils.isEmpty(md5)) {
                        if (!currentVersion.equals(entry.getVersion())) {
                            entry.setVersion(currentVersion).setMd5(md5);
                            if (WebCacheConfigStore.isNewerVersion(manifestContent)) {
                                entry.setManifest(manifestContent);
                                OfflineCacheManager.getInstance().performUpdate(true);
                            }
                            PageCache.getInstance().savePage(entry);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops when settings are missing, when three times the SDK cache limit is not positive, or
     * when the stored count does not exceed that limit. Otherwise the names from index toDelete
     * onward become the keep set for pruneExcept. Example: a limit of 10 gives maxKeep 30; with 40
     * entries, toDelete is (int)(40 - 22.5) = 17, so names at indices 17 to 39 are kept.
     */
    private void trimCache() {
        LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        if (AdSdkGlobal.getSettings() == null) {
            return;
        }

        int maxKeep = AdSdkGlobal.getSettings().getSdkCacheLimit() * 3;
        if (maxKeep <= 0) {
            return;
        }

        List<WebCacheEntry> entries = PageCache.getInstance().listAll();
        if (entries.isEmpty() || maxKeep >= entries.size()) {
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + maxKeep + StringDecryptor.decrypt("") + entries.size());
            return;
        }

        int toDelete = (int) (entries.size() - maxKeep * 0.75f);
        LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + maxKeep + StringDecryptor.decrypt("") + entries.size() + StringDecryptor.decrypt("") + toDelete);
        Set<String> names = new HashSet<>();
        for (int i = toDelete; i < entries.size(); i++) {
            names.add(entries.get(i).getName());
        }
        removeUnused(names);

        LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    /**
     * The flag is reset in finally, so a failing trimCache still lets later calls schedule again
     * after the 60000 ms delay.
     */
    public void scheduleCleanup() {
        if (!cleanupScheduled.getAndSet(true)) {
            ExecutorManager.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        trimCache();
                    } finally {
                        cleanupScheduled.set(false);
                    }
                }
            }, 60000);
        }
    }

    /**
     * Sends an uncached request on the shared request queue and blocks until the response arrives,
     * so the callers here run it from executor tasks. It returns parsed JSON only for a successful
     * response with a body, and null otherwise, including on parse errors.
     */
    private JSONObject fetchConfig(String url) {
        RequestFuture<String> future = RequestFuture.newFuture();
        new StringRequest(0, url, future).setShouldCache(false).build(NetClient.getInstance(AdSdkGlobal.getContext()).getRequestQueue());
        try {
            NetworkResponse response = future.awaitResponse();
            if (response != null && response.isSuccess() && response.result != null) {
                return new JSONObject(((String) response.result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing without an ad or its extra data. Otherwise it builds a FieldRule from the extra
     * data and passes a hash of the ad title as the value cacheResource stores in the SDK version
     * field.
     */
    public void preloadFromAd(AdModel ad) {
        if (ad == null || ad.getExtra() == null) {
            return;
        }

        String name = ad.getExtra().getName();
        String entry = ad.getExtra().getUrl();
        String version = ad.getExtra().getVersion();
        int adHash = AdUtils.hashOf(ad.getTitle());
        cacheResource(FieldRule.create().setName(name).setVersion(version).setUrl(entry), String.valueOf(adHash));
    }

    /**
     * Validates the rule on the calling thread, then posts the work to the backup executor. An
     * empty packageName falls back to the SDK version. The task skips the fetch when the stored
     * entry already has the declared version, and in that case only requests an offline update if
     * resources are not ready.
     */
    public synchronized void cacheResource(FieldRule config, String packageName) {
        if (config == null) {
            return;
        }

        final String templateKey = config.name;
        final String entryUrl = config.url;
        final String declaredVersion = config.version;

        if (TextUtils.isEmpty(packageName)) {
            packageName = AdSdkManager.getInstance().getSdkVersion();
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final String sdkVersion = packageName;

        if (TextUtils.isEmpty(entryUrl) || TextUtils.isEmpty(declaredVersion) || TextUtils.isEmpty(templateKey)) {
            return;
        }

        ExecutorManager.getInstance().postBackup(new Runnable() {


            @Override
            public void run() {
                WebCacheEntry check = getPage(templateKey);
                if (check != null && declaredVersion.equals(check.getVersion())) {
                    if (!OfflineResources.isReady()) {
                        OfflineCacheManager.getInstance().performUpdate(true);
                    }
                    return;
                }

                JSONObject payload = fetchConfig(entryUrl);
                if (payload != null) {
                    String version = payload.optString(StringDecryptor.decrypt(""));
                    String manifest = payload.optString(StringDecryptor.decrypt(""));
                    String checksum = payload.optString(StringDecryptor.decrypt(""));

                    if (TextUtils.isEmpty(version) || TextUtils.isEmpty(manifest) || TextUtils.isEmpty(checksum)) {
                        return;
                    }

                    WebCacheEntry fresh = new WebCacheEntry()
                            .setSdkVersion(sdkVersion)
                            .setName(templateKey)
                            .setVersion(version)
                            .setUrl(entryUrl)
                            .setMd5(checksum)
                            .setManifest(manifest);

                    // Saved before the version check, so the stored entry is updated even when no
                    // offline update follows.
                    PageCache.getInstance().savePage(fresh);

                    if (WebCacheConfigStore.isNewerVersion(manifest)) {
                        fresh.setManifest(manifest);
                        OfflineCacheManager.getInstance().performUpdate(true);
                    }
                }
            }
        }, 10);
    }

    /**
     * Catches every Throwable from pruning, so a cleanup failure does not escape into trimCache's
     * task.
     */
    public void removeUnused(Set<String> names) {
        try {
            PageCache.getInstance().pruneExcept(names);
        } catch (Throwable e) {

        }
    }

    /**
     * Only mode 1 does any work; any other value makes run a no-op. Each run refreshes first and
     * then schedules its successor, which keeps the loop going.
     */
    class RefreshTask implements Runnable {
        private int mode = 0;
        public RefreshTask(int mode) {
            this.mode = mode;
        }

        @Override
        public void run() {
            if (mode == 1) {
                refreshStaleEntries();
                // Scheduled only after the refresh finishes, so the gap between runs is the
                // interval plus the refresh time.
                refreshTask = ExecutorManager.getInstance().schedule(new RefreshTask(1), refreshIntervalMs.get());
            }
        }
    }
}
