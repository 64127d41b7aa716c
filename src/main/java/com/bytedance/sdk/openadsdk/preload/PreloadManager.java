package com.bytedance.sdk.openadsdk.preload;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.cache3.HttpUtils;
import com.bytedance.sdk.openadsdk.preload.database.CacheType;
import com.bytedance.sdk.openadsdk.database.SqlCacheStore;
import com.bytedance.sdk.openadsdk.filecache.Cache;
import com.bytedance.sdk.openadsdk.filecache.FileCache;
import com.bytedance.sdk.openadsdk.filecache.ProxyCacheConfig;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.calsator.download.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PreloadManager {

    private static volatile PreloadManager instance;
    private volatile FileCache fileCache;
    private volatile SqlCacheStore loader;
    private volatile ProxyCacheConfig videoCache;
    private volatile CacheStore mainCache;
    private volatile CacheStore backupCache;
    private volatile boolean currentIsVideo;
    private volatile String currentKey;
    private volatile int minCacheSize = 160 * 1024;

    private final SparseArray<Map<String, DownloadTask>> pendingTasks = new SparseArray<>(2);

    private final HashSet<RequestKey> waitingRequests = new HashSet<>();

    private final DownloadTask.TaskCallback taskListener = new DownloadTask.TaskCallback() {
        @Override
        public void onTaskFinished(DownloadTask task) {
            int type = task.getSourceType();
            synchronized (pendingTasks) {
                Map<String, DownloadTask> pending = pendingTasks.get(type);
                if (pending != null) {
                    pending.remove(task.cacheKey);
                }
            }
            if (SdkConfig.isDebug) {
                // 调试信息：仅解码，不输出
                StringDecoder.decode("");
                new StringBuilder().append(StringDecoder.decode("")).append(task.cacheKey);
            }
        }
    };
    private final TaskQueue<Runnable> taskQueue;
    private final ExecutorService executor;

    private PreloadManager() {
        this.taskQueue = new TaskQueue<>();
        this.executor = createExecutor(taskQueue);
        this.taskQueue.setExecutor((ThreadPoolExecutor) executor);
        // 记录待执行的下载任务，避免重复创建；0 为文件，1 为视频
        this.pendingTasks.put(0, new HashMap<String, DownloadTask>());
        this.pendingTasks.put(1, new HashMap<String, DownloadTask>());
    }

    void setFileCache(FileCache cache) {
        this.fileCache = cache;
    }

    void setLoader(SqlCacheStore loader) {
        this.loader = loader;
    }

    public void setMinCacheSize(int size) {
        if (size > 0) {
            minCacheSize = size;
        }
        if (SdkConfig.isDebug) {
            StringDecoder.decode("");
            new StringBuilder().append(StringDecoder.decode("")).append(size);
        }
    }

    public synchronized void onNetworkSample(long elapsedNs, long size, long longPassMs) {
    }

    CacheStore getMainCache() {
        return mainCache;
    }

    CacheStore getBackupCache() {
        return backupCache;
    }

    public static PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 更新当前正在播放（或请求缓存）的 key，并按预加载模式调整预加载任务
     *
     * @param key 代表当前使用的资源，null 时重新开始等待中的预加载任务
     */
    void updateCurrentKey(boolean isVideo, String key) {
        this.currentKey = key;
        this.currentIsVideo = isVideo;
        if (SdkConfig.isDebug) {
            StringDecoder.decode("");
            new StringBuilder().append(StringDecoder.decode("")).append(key);
        }
        if (key == null) {
            HashSet<RequestKey> requests = null;
            synchronized (waitingRequests) {
                if (!waitingRequests.isEmpty()) {
                    requests = new HashSet<>(waitingRequests);
                    waitingRequests.clear();
                }
            }
            if (requests != null) {
                for (RequestKey request : requests) {
                    preload(request.isVideo, request.keyIsHashed,
                            request.size, request.key, request.headers, request.urls);
                    if (SdkConfig.isDebug) {
                        StringDecoder.decode("");
                        new StringBuilder().append(StringDecoder.decode(""))
                                .append(request.key);
                    }
                }
            }
            return;
        }

        int mode = SdkConfig.mode;
        if (mode != 3 && mode != 2) {
            // 只停掉当前 key 的预加载任务
            if (mode == 1) {
                DownloadTask task;
                synchronized (pendingTasks) {
                    Map<String, DownloadTask> pending = pendingTasks.get(CacheType.of(isVideo));
                    task = pending != null ? pending.remove(key) : null;
                }
                if (task != null) {
                    task.markStopped();
                }
            }
            return;
        }
        HashSet<DownloadTask> tasks = null;
        synchronized (pendingTasks) {
            int size = pendingTasks.size();
            for (int i = 0; i < size; i++) {
                int type = pendingTasks.keyAt(i);
                Map<String, DownloadTask> pending = pendingTasks.get(type);
                if (pending != null) {
                    Collection<DownloadTask> collection = pending.values(); // 停掉当前所有的任务
                    if (collection != null && !collection.isEmpty()) {
                        if (tasks == null) {
                            tasks = new HashSet<>();
                        }
                        tasks.addAll(collection);
                    }
                    pending.clear();
                }
            }
        }
        if (tasks != null && !tasks.isEmpty()) {
            for (DownloadTask task : tasks) {
                task.markStopped();
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    new StringBuilder().append(StringDecoder.decode(""))
                            .append(task.url);
                }
            }
            if (mode == 3) {
                synchronized (waitingRequests) {
                    for (DownloadTask task : tasks) {
                        RequestKey state = (RequestKey) task.tag;
                        if (state != null) {
                            waitingRequests.add(state);
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加预加载任务，如果该资源已经缓存到磁盘，不会发起新的网络请求
     *
     * @param type      资源类型，视频或普通文件，使用的缓存策略可能不同，参考 {@link CacheType}
     * @param keyIsHash 传输的 key 是否是 URL 的 hash 值 @see {@link UrlEncoder}
     * @param maxCache  最大缓存字节，不大于 0 时使用 {@link PreloadManager#minCacheSize}
     * @param key       唯一标识资源的 key，如文件的名称
     * @param backups   预加载的 URL
     */
    public void preload(boolean type, boolean keyIsHash, int maxCache,
                        final String key, final String... backups) {
        preload(type, keyIsHash, maxCache, key, null, backups);
    }

    /**
     * 添加预加载任务，如果该资源已经缓存到磁盘，不会发起新的网络请求
     *
     * @param type      资源类型，视频或普通文件，使用的缓存策略可能不同，参考 {@link CacheType}
     * @param keyIsHash 传输的 key 是否是 URL 的 hash 值 @see {@link UrlEncoder}
     * @param maxCache  最大缓存字节，不大于 0 时使用 {@link PreloadManager#minCacheSize}
     * @param key       唯一标识资源的 key，如文件的名称
     * @param headers   http 请求时可能用到的 headers，如 Useragent，Range
     * @param backups   预加载的 URL
     */
    public void preload(boolean type, boolean keyIsHash, int maxCache,
                        final String key, Map<String, String> headers, final String... backups) {
        if (SdkConfig.isDebug) {
            StringDecoder.decode("");
            StringDecoder.decode("");
        }
        final boolean isVideo = type;
        final Cache cache = isVideo ? videoCache : fileCache;
        final SqlCacheStore loader = this.loader;
        if (cache == null || loader == null) {
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
            return;
        }
        if (TextUtils.isEmpty(key) || backups == null || backups.length <= 0) {
            return;
        }
        if (maxCache <= 0) {
            maxCache = minCacheSize;
        }
        final String cacheKey = keyIsHash ? key : HashUtils.md5(key);
        File cacheFile = cache.getFileIfAvailable(cacheKey);
        if (cacheFile != null && cacheFile.length() >= maxCache) {
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                new StringBuilder().append(StringDecoder.decode(""))
                        .append(cacheFile.length()).append(StringDecoder.decode("")).append(maxCache);
            }
            return;
        }
        if (LocalProxyServer.getInstance().hasRequest(CacheType.of(isVideo), cacheKey)) {
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                new StringBuilder()
                        .append(StringDecoder.decode(""))
                        .append(key);
            }
            return;
        }
        DownloadTask task;
        synchronized (pendingTasks) {
            Map<String, DownloadTask> pending = pendingTasks.get(isVideo ? 1 : 0);
            if (pending.containsKey(cacheKey)) { // 已经有了，无需再次尝试
                return;
            }
            RequestKey request = new RequestKey(isVideo, keyIsHash, maxCache, key, headers, backups);
            String currentKey = this.currentKey;
            if (currentKey != null) {
                int mode = SdkConfig.mode;
                if (mode == 3) {
                    synchronized (waitingRequests) {
                        waitingRequests.add(request);
                    }
                    if (SdkConfig.isDebug) {
                        StringDecoder.decode("");
                        new StringBuilder().append(StringDecoder.decode("")).append(key)
                                .append(StringDecoder.decode(""));
                    }
                    return;
                } else if (mode == 2) {
                    if (SdkConfig.isDebug) {
                        StringDecoder.decode("");
                        new StringBuilder().append(StringDecoder.decode("")).append(key);
                    }
                    return;
                } else if (mode == 1
                        && currentIsVideo == isVideo
                        && currentKey.equals(cacheKey)) {
                    if (SdkConfig.isDebug) {
                        StringDecoder.decode("");
                        new StringBuilder().append(StringDecoder.decode("")).append(key)
                                .append(StringDecoder.decode(""));
                    }
                    return;
                }
            }
            // 拷贝一份 headers
            final List<RouteTable.RouteOption> options = HttpUtils.filterHeaders(HttpUtils.toHeaderList(headers));
            List<RouteTable.RouteOption> copies = null;
            if (options != null) {
                copies = new ArrayList<>(options.size());
                for (int i = 0, size = options.size(); i < size; i++) {
                    RouteTable.RouteOption option = options.get(i);
                    if (option != null) {
                        copies.add(new RouteTable.RouteOption(option.key, option.value));
                    }
                }
            }
            task = new DownloadTask.Builder()
                    .setCache(cache)
                    .setNetClient(loader)
                    .setUrl(key)
                    .setCacheKey(cacheKey)
                    .setDataSource(new HostRotator(HttpUtils.filterAllowed(backups)))
                    .setHeaders(copies)
                    .setMaxBytes(maxCache)
                    .setListener(taskListener)
                    .setTag(request)
                    .build();
            pending.put(cacheKey, task);
        }
        executor.execute(task);
    }

    /**
     * 取消预加载，正在执行的预加载任务，通过 cancelKey 暂停
     *
     * @param key preload 传入的 key
     */
    public void cancel(String key) {
        cancelKey(false, false, key);
    }

    public void cancelKey(final boolean type, final boolean keyIsHash, final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HttpUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                DownloadTask task;
                synchronized (pendingTasks) {
                    int cacheType = CacheType.of(type);
                    Map<String, DownloadTask> pending = pendingTasks.get(cacheType);
                    task = pending != null ? pending.remove(keyIsHash ? key : HashUtils.md5(key)) : null;
                }
                if (task != null) {
                    task.markStopped();
                }
            }
        });
    }

    public void cancelAll() {
        HttpUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask> tasks = new ArrayList<>();
                synchronized (pendingTasks) {
                    int size = pendingTasks.size();
                    for (int i = 0; i < size; i++) {
                        int type = pendingTasks.keyAt(i);
                        Map<String, DownloadTask> pending = pendingTasks.get(type);
                        if (pending != null) {
                            tasks.addAll(pending.values());
                            pending.clear();
                        }
                    }
                    taskQueue.clear();
                }
                for (DownloadTask task : tasks) {
                    task.markStopped();
                    if (SdkConfig.isDebug) {
                        StringDecoder.decode("");
                        new StringBuilder().append(StringDecoder.decode("")).append(task)
                                .append(StringDecoder.decode(""));
                    }
                }
            }
        });
    }

    private static ExecutorService createExecutor(final TaskQueue<Runnable> taskQueue) {
        int cpuCount = HttpUtils.getCpuCount();
        if (cpuCount <= 0) {
            cpuCount = 1;
        } else if (cpuCount > 4) {
            cpuCount = 4;
        }
        return new ThreadPoolExecutor(0, cpuCount, 60L, TimeUnit.SECONDS,
                taskQueue,
                new ThreadFactory() {
                    @Override
                    public final Thread newThread(Runnable r) {
                        Thread thread = new Thread(r) {
                            @Override
                            public void run() {
                                try {
                                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                super.run();
                            }
                        };
                        thread.setName(StringDecoder.decode("") + thread.getId());
                        thread.setDaemon(true);
                        if (SdkConfig.isDebug) {
                            StringDecoder.decode("");
                            new StringBuilder().append(StringDecoder.decode("")).append(thread.getName());
                        }
                        return thread;
                    }
                }, new RejectedExecutionHandler() {
                    @Override
                    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        try {
                            taskQueue.offerFirst(r);
                            if (SdkConfig.isDebug) {
                                StringDecoder.decode("");
                                StringDecoder.decode("");
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
        );
    }

    static final class TaskQueue<T> extends LinkedBlockingDeque<T> {

        private ThreadPoolExecutor executor;

        private TaskQueue() {
        }

        // 双向绑定，否则 offer 逻辑无法执行
        public final void setExecutor(ThreadPoolExecutor executor) {
            synchronized (this) {
                if (this.executor != null) {
                    throw new IllegalStateException(StringDecoder.decode(""));
                }
                if (executor == null) {
                    throw new NullPointerException(StringDecoder.decode(""));
                }
                this.executor = executor;
            }
        }

        @Override
        public final boolean offer(T o) {
            synchronized (this) {
                int poolSize = executor.getPoolSize();
                int activeCount = executor.getActiveCount();
                int maximumPoolSize = executor.getMaximumPoolSize();
                if (activeCount >= poolSize && poolSize < maximumPoolSize) {
                    if (SdkConfig.isDebug) {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                    }
                    return false;
                }
            }
            return offerFirst(o);
        }

    }

    static final class RequestKey {
        final boolean isVideo;
        final boolean keyIsHashed;
        final int size;
        final String key;
        final Map<String, String> headers;
        final String[] urls;

        RequestKey(boolean isVideo, boolean keyIsHashed, int size, String key, Map<String, String> headers, String[] urls) {
            this.isVideo = isVideo;
            this.keyIsHashed = keyIsHashed;
            this.size = size;
            this.key = key;
            this.headers = headers;
            this.urls = urls;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RequestKey that = (RequestKey) o;
            return isVideo == that.isVideo
                    && keyIsHashed == that.keyIsHashed
                    && size == that.size
                    && key.equals(that.key);
        }

        @Override
        public final int hashCode() {
            int result = ((isVideo ? 1 : 0) * 31 + (keyIsHashed ? 1 : 0)) * 31 + (size);
            result = 31 * result + key.hashCode();
            return result;
        }
    }
}
