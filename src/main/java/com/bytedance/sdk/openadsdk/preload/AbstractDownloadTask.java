package com.bytedance.sdk.openadsdk.preload;

import com.bytedance.sdk.openadsdk.database.SqlCacheStore;
import com.bytedance.sdk.openadsdk.preload.exception.CancelException;
import com.bytedance.sdk.openadsdk.filecache.Cache;
import com.bytedance.sdk.openadsdk.filecache.ProxyCacheConfig;
import com.bytedance.sdk.openadsdk.preload.listener.ProgressListener;
import com.bytedance.sdk.openadsdk.response.BaseResponse;
import com.bytedance.sdk.openadsdk.response.HttpClient;
import com.bytedance.sdk.openadsdk.response.HttpClientProvider;
import com.bytedance.sdk.openadsdk.response.HttpRequest;
import com.bytedance.sdk.openadsdk.cache3.HttpUtils;
import com.calsator.download.StringDecryptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

abstract class AbstractDownloadTask implements Task {

    private static final AtomicLong sIdGenerator = new AtomicLong();

    protected final AtomicInteger bytesRead = new AtomicInteger();
    protected final AtomicLong elapsedTime = new AtomicLong();
    protected ProgressListener progressListener;
    protected volatile String url;
    protected volatile String cacheKey;
    protected volatile Cache cache;
    protected volatile List<RouteTable.RouteOption> headers;
    protected volatile HostRotator dataSource;
    protected volatile RouteTable owner;
    protected final SqlCacheStore httpClient;
    protected volatile boolean paused = false;

    public final long taskId = sIdGenerator.incrementAndGet();

    private final AtomicInteger state = new AtomicInteger(0);
    private int lastProgress = -1;

    public AbstractDownloadTask(Cache cache, SqlCacheStore httpClient) {
        this.cache = cache;
        this.httpClient = httpClient;
    }

    public void markStopped() {
        state.compareAndSet(0, 1);
    }

    public boolean isStopped() {
        return state.get() == 1;
    }

    protected void markFinished() {
        state.compareAndSet(0, 2);
    }

    public boolean isFinished() {
        return state.get() == 2;
    }

    protected void throwIfStopped() throws CancelException {
        if (isStopped()) {
            throw new CancelException();
        }
    }

    protected BaseResponse performRequest(HostRotator.HostEntry entry, int offset, int length, String method) throws IOException {
        HttpClient httpClient = HttpClientProvider.getInstance().getClient();
        HttpRequest req = new HttpRequest();
        Map<String, String> headers = new HashMap<>();
        req.url = entry.host;
        req.method = 0;
        if (StringDecryptor.decrypt("").equalsIgnoreCase(method)) {
            req.method = 4;
        }
        List<RouteTable.RouteOption> opts = this.headers;
        if (opts != null && !opts.isEmpty()) {
            for (RouteTable.RouteOption opt : opts) {
                if (StringDecryptor.decrypt("").equalsIgnoreCase(opt.key)
                        || StringDecryptor.decrypt("").equalsIgnoreCase(opt.key)
                        || StringDecryptor.decrypt("").equalsIgnoreCase(opt.key)
                        || StringDecryptor.decrypt("").equalsIgnoreCase(opt.key)) {
                    continue;
                }
                headers.put(opt.key, opt.value);
            }
        }
        String range = HttpUtils.formatRange(offset, length);
        if (range != null) {
            headers.put(StringDecryptor.decrypt(""), range);
        }
        if (SdkConfig.paused) {
            headers.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        }
        PreloadManager preloadManager = PreloadManager.getInstance();
        LocalProxyServer proxyServer = LocalProxyServer.getInstance();
        boolean isStandalone = owner == null;
        CacheStore mainCache = isStandalone ? preloadManager.getMainCache() : proxyServer.getPreloadCache();
        CacheStore fallbackCache = isStandalone ? preloadManager.getBackupCache() : proxyServer.getFileCache();
        if (mainCache != null || fallbackCache != null) {
            if (mainCache != null) {
                req.mainOption = mainCache.forAttempt(entry.attempt);
            }
            if (fallbackCache != null) {
                req.fallbackOption = fallbackCache.forAttempt(entry.attempt);
            }
        }
        req.headers = headers;
        if (paused) {
            paused = false;
            return null;
        } else {
            return httpClient.execute(req);
        }
    }

    protected int getSourceType() {
        if (owner != null) {
            return owner.rule.flag;
        } else if (cache instanceof ProxyCacheConfig) {
            return 1;
        } else {
            return 0;
        }
    }

    protected boolean isCacheSource() {
        return getSourceType() == 1;
    }

    protected void updateProgress(int cached, int total) {
        if (cached <= 0 || total < 0) {
            return;
        }
        final int logLevel = SdkConfig.logLevel;
        final int sourceType = getSourceType();
        if (logLevel == 1
                || (logLevel == 2 && sourceType == 1)) {
            int progress = (int) ((total / (float) cached) * 100f);
            if (progress > 100) {
                progress = 100;
            }
            synchronized (this) {
                if (progress <= lastProgress) {
                    return;
                }
                lastProgress = progress;
            }
            HttpUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onProgress(dataSource, lastProgress);
                    }
                }
            });
        }
    }

    protected void onFailure(Boolean fromCache, String url, Throwable throwable) {
    }
}
