/*
 * Runs a single in-process TCP proxy that hands each accepted socket to a ProxyConnection and
 * rewrites media URLs so that they point at it. start2 launches acceptLoop once on a new thread.
 * acceptLoop binds an ephemeral port, proves the socket answers with a ping/handshake pair, then
 * accepts until state leaves 1. The state counter moves 0 (new) to 1 (serving) to 2 (released),
 * and release runs its cleanup only on the first move to 2. Live connections are tracked per
 * source type in requests through requestListener, so hasRequest can query them and cancelAll can
 * stop them.
 */
package com.bytedance.sdk.openadsdk.preload;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityFutureTask;
import com.bytedance.sdk.openadsdk.executor.PriorityTask;
import com.bytedance.sdk.openadsdk.cache3.HttpUtils;
import com.bytedance.sdk.openadsdk.database.SqlCacheStore;
import com.bytedance.sdk.openadsdk.filecache.FileCache;
import com.bytedance.sdk.openadsdk.filecache.ProxyCacheConfig;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本地代理服务器
 */
public class LocalProxyServer {
    /**
     * Lazily created by getInstance; volatile so the double-checked locking there publishes a
     * fully built object.
     */
    private static volatile LocalProxyServer instance;

    /**
     * 0 = not yet serving, 1 = accept loop running, 2 = released; transitions use compareAndSet so
     * each happens at most once.
     */
    private final AtomicInteger state = new AtomicInteger(0);
    /**
     * Keyed by source type; only keys 0 and 1 get a set, in the constructor, and every read or
     * write of a set synchronizes on this array.
     */
    private final SparseArray<Set<ProxyConnection>> requests = new SparseArray<>(2);

    private final ProxyConnection.Listener requestListener = new ProxyConnection.Listener() {
        @Override
        public void onStart(ProxyConnection request) {
            synchronized (requests) {
                // Connections whose source type has no set (anything other than 0 or 1) are
                // silently not tracked.
                Set<ProxyConnection> requestSet = requests.get(request.getSourceType());
                if (requestSet != null) {
                    requestSet.add(request);
                }
            }
        }

        @Override
        public void onEnd(ProxyConnection request) {
            if (SdkConfig.isDebug) {
                // debug message is built but not written anywhere
                StringDecryptor.decrypt("");
                new StringBuilder().append(StringDecryptor.decrypt("")).append(request);
            }

            // Removal mirrors onStart, so a connection reported twice or never added is simply a
            // no-op here.
            int type = request.getSourceType();
            synchronized (requests) {
                Set<ProxyConnection> requestSet = requests.get(type);
                if (requestSet != null) {
                    requestSet.remove(request);
                }
            }
        }
    };

    private final Runnable acceptLoop = new Runnable() {
        @Override
        public void run() {
            try {
                // Port 0 asks the OS for any free port, and 50 is the accept backlog; a bind
                // failure releases the server so state ends at 2 and buildUrl falls back to the
                // first node.
                serverSocket = new ServerSocket(0, 50, InetAddress.getByName(StringDecryptor.decrypt("")));
            } catch (IOException e) {
                if (SdkConfig.isDebug) {
                    StringDecryptor.decrypt("");
                    new StringBuilder().append(StringDecryptor.decrypt("")).append(Log.getStackTraceString(e));
                }
                logError(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
                release();
                return;
            }

            // getLocalPort reports -1 only for an unbound socket, which is treated like a bind
            // failure.
            port = serverSocket.getLocalPort();
            if (port == -1) {
                logError(StringDecryptor.decrypt(""), "");
                release();
                return;
            } else {
                BypassProxySelector.install(StringDecryptor.decrypt(""), port);
            }

            // pingSelf has already called release when it returns false, so this path just exits;
            // a true result means the port answered its own handshake.
            boolean available = !pingSelf();
            if (available) {
                return;
            }
            // Only the 0 to 1 transition starts serving; if release already moved state to 2, the
            // loop is skipped.
            boolean m = state.compareAndSet(0, 1);
            if (!m) {
                return;
            }
            if (SdkConfig.isDebug) {
                StringDecryptor.decrypt("");
                StringDecryptor.decrypt("");
            }

            // Counts accept failures over the whole loop and is not reset after a successful
            // accept, so the fourth failure in total ends serving.
            int zeroCount = 0;
            try {
                while (state.get() == 1) {
                    Socket socket;
                    try {
                        socket = serverSocket.accept();
                    } catch (IOException e) {
                        e.printStackTrace();
                        logError(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
                        zeroCount++;
                        if (zeroCount > 3) {
                            break;
                        } else {
                            continue;
                        }
                    }

                    // Read once into a local so the null check and the builder see the same
                    // volatile value; with no store set, the socket is closed instead of being
                    // served.
                    final SqlCacheStore cacheStore = listener;
                    if (cacheStore != null) {
                        ProxyConnection request = new ProxyConnection.Builder()
                                .withRequest(cacheStore)
                                .withSocket(socket)
                                .withListener(requestListener)
                                .build();
                        // Each connection runs on the executor at priority 10, so this thread
                        // returns to accept right away.
                        ExecutorManager.getInstance().postMain(request, 10);
                    } else {
                        HttpUtils.closeSocket(socket);
                    }
                }
            } catch (Throwable t) {
                String error = Log.getStackTraceString(t);
                StringDecryptor.decrypt("");
                new StringBuilder().append(StringDecryptor.decrypt("")).append(error);
                logError(StringDecryptor.decrypt(""), error);
            }

            if (SdkConfig.isDebug) {
                StringDecryptor.decrypt("");
                StringDecryptor.decrypt("");
            }
            // Reached after four accept failures, an unexpected throwable, or state leaving 1; it
            // closes the socket and stops tracked connections if no one has yet.
            release();
        }
    };

    private final AtomicBoolean started = new AtomicBoolean();
    private volatile int port;
    private volatile ProxyCacheConfig handler;
    private volatile FileCache localHandler;
    private volatile SqlCacheStore listener;

    private volatile CacheStore preloadCache;
    private volatile CacheStore fileCache;

    private volatile ServerSocket serverSocket;

    /**
     * Reports whether a tracked connection of this source type has the given cache key; a null key
     * or an untracked type gives false.
     */
    boolean hasRequest(int sourceType, String key) {
        if (key == null) {
            return false;
        }
        synchronized (requests) {
            Set<ProxyConnection> requestSet = requests.get(sourceType);
            if (requestSet == null) {
                return false;
            }
            for (ProxyConnection r : requestSet) {
                if (r != null && key.equals(r.cacheKey)) {
                    return true;
                }
            }
            return false;
        }
    }

    private LocalProxyServer() {
        requests.put(0, new HashSet<ProxyConnection>());
        requests.put(1, new HashSet<ProxyConnection>());
    }

    public static LocalProxyServer getInstance() {
        if (instance == null) {
            synchronized (LocalProxyServer.class) {
                if (instance == null) {
                    instance = new LocalProxyServer();
                }
            }
        }
        return instance;
    }

    CacheStore getPreloadCache() {
        return preloadCache;
    }

    CacheStore getFileCache() {
        return fileCache;
    }

    void setListener(SqlCacheStore listener) {
        this.listener = listener;
    }

    void setLocalHandler(FileCache handler) {
        this.localHandler = handler;
    }

    /**
     * Returns a URL that routes through this proxy. Every failure case returns nodes[0] unchanged,
     * so callers still get a direct URL, except an empty or null nodes array, which returns null.
     */
    public String buildUrl(boolean splitCache, boolean preURL, String url, String... nodes) {
        String source;
        if (nodes == null || nodes.length == 0) {
            logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return null;
        }
        if (!TextUtils.isEmpty(url) && listener != null) {
            // splitCache picks which cache must be present, handler or localHandler; if the chosen
            // one is null the first node is returned.
            Object cache = splitCache ? handler : localHandler;
            if (cache != null) {
                int s = state.get();
                // URLs are only rewritten while the accept loop is serving (state 1); before start
                // or after release the caller gets the direct node.
                if (s != 1) {
                    logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + s);
                    return nodes[0];
                }

                List<String> nodeList = HttpUtils.filterAllowed(nodes);
                if (nodeList == null) {
                    logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    return nodes[0];
                }

                // With preURL the raw url is the cache key, otherwise its MD5 hash, so the same
                // url maps to the same key across calls.
                source = RouteTable.buildLimitedUrl(url, preURL ? url : HashUtils.md5(url), nodeList);
                if (source == null) {
                    logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    return nodes[0];
                }

                // The split-cache form inserts an extra "1" segment between the port and the
                // encoded source; the other form puts the source right after the port.
                if (splitCache) {
                    return StringDecryptor.decrypt("") + port + StringDecryptor.decrypt("") + "1" + StringDecryptor.decrypt("") + source;
                }
            } else {
                logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                return nodes[0];
            }
            return StringDecryptor.decrypt("") + port + StringDecryptor.decrypt("") + source;
        } else {
            logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return nodes[0];
        }
    }

    /**
     * started is never reset, so only the first call spawns the thread, and the server cannot be
     * restarted after release.
     */
    public void start2() {
        boolean resultFlag = started.compareAndSet(false, true);
        if (resultFlag) {
            new Thread(acceptLoop).start();
        }
    }

    private void release() {
        // Whichever of 1 or 0 the state holds, only the call that moves it to 2 closes the socket
        // and cancels connections; later calls do nothing.
        boolean releasing = state.compareAndSet(1, 2) || state.compareAndSet(0, 2);
        if (releasing) {
            HttpUtils.closeServerSocket(serverSocket);
            cancelAll();
        }
    }

    private void cancelAll() {
        // Connections are copied out and the sets cleared under the lock, then markStopped runs
        // outside it, so stopping does not hold the requests lock.
        ArrayList<ProxyConnection> requestList = new ArrayList<>();
        synchronized (requests) {
            int size = requests.size();
            for (int i = 0; i < size; i++) {
                int key = requests.keyAt(i);
                Set<ProxyConnection> requestSet = requests.get(key);
                if (requestSet != null) {
                    requestList.addAll(requestSet);
                    requestSet.clear();
                }
            }
        }
        for (ProxyConnection request : requestList) {
            request.markStopped();
        }
    }

    // connects to our own server socket and checks the handshake reply
    private boolean pingSelf() {
        // The ping client runs on the executor while this thread serves the other end. Both sides
        // are needed: the client connects and writes, and serveHandshake accepts and replies.
        Callable<Boolean> callable = new PingTask(StringDecryptor.decrypt(""), port);
        final PriorityFutureTask<Boolean> future = new PriorityFutureTask<>(callable, 5, 1);
        ExecutorManager.getInstance().submitMain(new PriorityTask() {
            @Override
            public void run() {
                LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                future.run();
            }
        });

        // Must run after the submit and before future.get: the single accept here is what the ping
        // connects to, and get would wait with no one accepting.
        serveHandshake();

        try {
            // get blocks until the ping finishes; a false reply or any exception releases the
            // server and reports failure.
            if (future.get()) {
                if (SdkConfig.isDebug) {
                    StringDecryptor.decrypt("");
                    StringDecryptor.decrypt("");
                }
            } else {
                StringDecryptor.decrypt("");
                StringDecryptor.decrypt("");

                logError(StringDecryptor.decrypt(""), "");
                release();
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            logError(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
            release();
            return false;
        }

        return true;
    }

    /**
     * Accepts exactly one connection, reads one line with a 2000 ms read timeout, and writes the
     * reply only if that line matches; the socket is closed in every case.
     */
    private void serveHandshake() {
        Socket socket = null;

        try {
            socket = serverSocket.accept();
            socket.setSoTimeout(2000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            if (StringDecryptor.decrypt("").equals(reader.readLine())) {
                OutputStream os = socket.getOutputStream();
                os.write(StringDecryptor.decrypt("").getBytes(HttpUtils.CHARSET));
                os.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            logError(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
        } finally {
            HttpUtils.closeSocket(socket);
        }
    }

    private static void logError(String tag, String msg) {
    }

    /**
     * Client side of the self-check: connects to host and port, sends one request, and returns
     * true only if the first line read back matches the expected reply.
     */
    final static class PingTask implements Callable<Boolean> {
        private final String host;
        private final int port;

        PingTask(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public Boolean call() {
            return ping();
        }

        public final Boolean ping() {
            Socket socket = null;
            try {
                socket = new Socket(host, port);
                // A 2000 ms read timeout makes a silent server surface as an exception, which
                // gives false rather than a hang.
                socket.setSoTimeout(2000);
                OutputStream os = socket.getOutputStream();
                os.write(StringDecryptor.decrypt("").getBytes(HttpUtils.CHARSET));
                os.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String echo = reader.readLine();
                return StringDecryptor.decrypt("").equals(echo);

            } catch (Throwable e) {
                e.printStackTrace();
                logError(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
                return false;
            } finally {
                HttpUtils.closeSocket(socket);
            }
        }
    }
}
