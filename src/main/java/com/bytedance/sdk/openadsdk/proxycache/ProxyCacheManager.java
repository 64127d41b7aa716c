/*
 * Lazily builds a disk-backed preload pipeline: on first use it creates a capped file cache,
 * configures SdkConfig, starts the local proxy server, and then starts one worker thread that
 * takes preload requests. Callers pass a ProxyRequest to preload. submit wraps it in a pooled
 * message and adds it to a pending queue under the worker's monitor. The worker, woken by notify,
 * flattens the pending messages into task messages and runs them against PreloadManager.
 * getProxyUrl does not touch the worker; it asks the local proxy server for a URL built from the
 * request's key, or from its url when there is no key. Because the singleton lives in a holder
 * class, setup first runs when getInstance is first called.
 */
package com.bytedance.sdk.openadsdk.proxycache;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.preload.LocalProxyServer;
import com.bytedance.sdk.openadsdk.preload.PreloadManager;
import com.bytedance.sdk.openadsdk.preload.SdkConfig;
import com.bytedance.sdk.openadsdk.cache3.CacheDirUtils;
import com.bytedance.sdk.openadsdk.cache3.HttpUtils;
import com.bytedance.sdk.openadsdk.filecache.FileCache;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ProxyCacheManager {

    /**
     * Read once, when the class loads; later changes to the log setting are not seen here.
     */
    public static final boolean debugMode = LogUtils.isDebugEnabled();
    private ProxyWorker proxyServer;
    private HashMap<String, Boolean> flagMap = new HashMap<>();

    /**
     * If setup fails here, for example with no usable storage, proxyServer stays null and the next
     * preload call retries the whole setup.
     */
    private ProxyCacheManager() {
        startProxy();
    }

    public static ProxyCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns true at once when a worker already exists. The disk cache must exist before
     * SdkConfig.init can use it. proxyServer is assigned only after init succeeds, so a throw
     * leaves it null and the next call repeats every step, including start2.
     */
    public boolean startProxy() {
        if (proxyServer != null) {
            return true;
        }
        FileCache fileCache = createDiskCache();
        if (fileCache == null) {
            return false;
        }
        SdkConfig.setEnabled(true);
        SdkConfig.setPaused(true);
        SdkConfig.setLogLevel(1);
        // 启动内部代理服务器
        LocalProxyServer.getInstance().start2();
        try {
            SdkConfig.init(fileCache, AdSdkGlobal.getContext());
            proxyServer = new ProxyWorker();
            proxyServer.start();
            // 设置默认参数
            PreloadManager.getInstance().onNetworkSample(30000L, 30000L, 30000L);
        } catch (Exception e) {
            return false;
        }

        // 10485759 is one byte below 10 MiB (10 × 1048576 = 10485760); this is set only on the
        // success path.
        PreloadManager.getInstance().setMinCacheSize(10485759);

        return true;
    }

    /**
     * true means the request was queued, not that it was downloaded. false means the cache could
     * not be made or setup threw. The request must be non-null, because the worker thread reads
     * its fields.
     */
    public boolean preload(ProxyRequest request) {
        if (startProxy()) {
            proxyServer.submit(request);
            return true;
        }
        return false;
    }

    public String getProxyUrl(ProxyRequest request) {
        if (request == null) {
            return null;
        }
        // If key is empty, keyOrUrl falls back to url, and url is always passed as the last
        // argument. For example, key "k" gives buildUrl(false, true, "k", url).
        boolean isKey = !TextUtils.isEmpty(request.key);
        String keyOrUrl = isKey ? request.key : request.url;
        return LocalProxyServer.getInstance().buildUrl(false, isKey, keyOrUrl, request.url);
    }

    /**
     * The JVM initialises this holder class on its first access, so the instance is created once,
     * on the first getInstance call.
     */
    static class SingletonHolder {

        private static final ProxyCacheManager instance = new ProxyCacheManager();
    }

    /**
     * 预缓存
     */
    class ProxyWorker extends Thread {

        /**
         * Holds at most 10 idle messages: obtain creates a new one when the pool is empty, and
         * recycle's offer drops the message when the pool is full.
         */
        private final Queue<WorkerMessage> messagePool = new ArrayBlockingQueue<>(10);
        /**
         * Messages ready to run; dispatch adds them only inside run's synchronized block, and run
         * drains them there.
         */
        private Queue<WorkerMessage> taskQueue = new LinkedBlockingQueue<>();

        /**
         * Cleared only by a message with what 4; the outer loop checks it only after the following
         * wait returns.
         */
        private boolean running = true;

        /**
         * Filled by caller threads through enqueue while they hold the worker's monitor.
         */
        private Queue<WorkerMessage> pendingQueue = new LinkedBlockingQueue<>();

        /**
         * A reused message still carries the bufferSize and fileKey of its last use, because
         * recycle leaves them; flushPending overwrites both before the message runs.
         */
        private WorkerMessage obtain(int what, ProxyRequest request) {
            touchLocked();
            LogUtils.debug(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + messagePool.size());
            WorkerMessage message = messagePool.poll();
            if (message == null) {
                message = new WorkerMessage();
            }
            message.what = what;
            message.request = request;
            return message;
        }

        /**
         * Drops references so pooled messages do not keep requests or URL arrays alive; what is
         * reset to -1, which no switch case matches.
         */
        private void recycle(WorkerMessage message) {
            touch();
            message.urls = null;
            message.url = null;
            message.what = -1;
            message.request = null;
            messagePool.offer(message);
        }

        /**
         * Synchronized on the worker so that notify is legal and wakes run's wait; a caller blocks
         * here while the worker is running a batch.
         */
        private synchronized void enqueue(WorkerMessage message) {
            touchLocked();
            pendingQueue.add(message);
            notify();
        }

        /**
         * Called only from flushPending, inside run's synchronized block, so this thread already
         * holds the monitor that notify needs.
         */
        private void dispatch(WorkerMessage message) {
            touch();
            if (message == null) {
                return;
            }
            taskQueue.offer(message);
            notify();
        }

        @Override
        public void run() {
            while (running) {
                synchronized (this) {
                    if (!pendingQueue.isEmpty()) {
                        flushPending();
                    }
                    while (!taskQueue.isEmpty()) {
                        WorkerMessage message = taskQueue.poll();
                        if (message != null) {
                            switch (message.what) {
                                case 0:
                                    // Only URLs that pass hasAllowedPrefix go on. If none pass, an
                                    // empty array is still handed to preload. message.url holds
                                    // the key when one was set, so for url "u" and key "k" this
                                    // gives url "k", urls {"u"} and isKey true.
                                    if (message.urls != null && message.urls.length > 0) {
                                        ArrayList<String> httpUrl = new ArrayList<>();

                                        for (String url : message.urls) {
                                            if (HttpUtils.hasAllowedPrefix(url)) {
                                                httpUrl.add(url);
                                            }
                                        }

                                        String[] useUrls = httpUrl.toArray(new String[httpUrl.size()]);
                                        boolean isKey = !TextUtils.isEmpty(message.fileKey);
                                        PreloadManager.getInstance().preload(false, isKey, message.bufferSize, message.url, useUrls);
                                    }
                                    break;
                                case 1:
                                    PreloadManager.getInstance().cancel(message.url);
                                    break;
                                case 2:
                                    PreloadManager.getInstance().cancelAll();
                                    break;
                                case 3:
                                    PreloadManager.getInstance().cancelAll();
                                    if (SdkConfig.getVideoCache() != null) {
                                        SdkConfig.getVideoCache().clear();
                                    }
                                    if (SdkConfig.getFileCache() != null) {
                                        SdkConfig.getFileCache().clearAll();
                                    }
                                    break;
                                case 4:
                                    PreloadManager.getInstance().cancelAll();
                                    running = false;
                                    break;

                            }
                            // Every message taken from the queue is recycled, including those with
                            // an unmatched code.
                            recycle(message);
                        }
                    }
                    try {
                        // An interrupt is printed and the loop goes on, so interrupting does not
                        // stop this thread.
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * Moves each request's fields into the flat message fields, then clears request before
         * dispatching.
         */
        private void flushPending() {
            touch();
            while (true) {
                WorkerMessage pending = pendingQueue.poll();
                if (pending == null) {
                    return;
                }
                pending.url = pending.request.url;
                pending.urls = new String[]{pending.request.url};
                pending.bufferSize = pending.request.bufferSize;
                pending.fileKey = pending.request.key;
                if (!TextUtils.isEmpty(pending.request.key)) {
                    // A non-empty key replaces url as the identifier passed to preload, while urls
                    // still holds the real address.
                    pending.url = pending.request.key;
                }
                pending.request = null;
                dispatch(pending);
            }
        }

        private void touch() {

        }

        private void touchLocked() {

        }

        /**
         * Always uses code 0; no other shown path creates messages.
         */
        public void submit(ProxyRequest request) {
            WorkerMessage message = obtain(0, request);
            enqueue(message);
        }


        /**
         * After flushPending, a message carries only these flat fields and request is null.
         */
        class WorkerMessage {

            public int what;

            public String url;

            public int bufferSize;

            public String[] urls;

            public String fileKey;

            public ProxyRequest request;
        }
    }

    /**
     * Returns null when the storage check fails or the FileCache constructor throws, and
     * startProxy treats null as a failed setup. The cap 104857600 is 100 MiB (100 × 1048576).
     */
    private static FileCache createDiskCache() {
        FileCache diskLruCache = null;
        if (CacheDirUtils.checkStorageState()) {
            final File cacheFolder = new File(CacheDirUtils.getCacheSubDir(CacheDirUtils.getDefaultCacheDir(), StringDecryptor.decrypt("")).getPath());
            if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
            }
            try {
                diskLruCache = new FileCache(cacheFolder);
                diskLruCache.setMaxSize(104857600L);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return diskLruCache;
    }
}
