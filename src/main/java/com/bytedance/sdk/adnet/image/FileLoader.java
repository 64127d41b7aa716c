/*
 * Downloads files by key, using the key as the request URL. Concurrent loads of one key share a
 * download, and files the listener already holds skip the network. load first attaches the
 * listener to a running PendingDownload. Otherwise it asks the listener for a cached file and
 * replays success on the main thread. Failing both, it starts a PendingDownload that writes to the
 * listener's chosen target or to a Base64-named file in the cache directory. Each PendingDownload
 * fans out success, failure and progress to its attached FileListeners, keeping one listener's
 * exception from affecting the rest, then removes itself from pendingDownloads.
 */
package com.bytedance.sdk.adnet.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.adnet.AdNetSdk;
import com.bytedance.sdk.adnet.core.ErrorReporter;
import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.core.RequestQueue;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileLoader {
    private final Handler mainHandler;
    private Context context;
    /**
     * Holds each download from register until it reports success or failure; synchronized for use
     * from several threads.
     */
    private final Map<String, PendingDownload> pendingDownloads;
    private final RequestQueue requestQueue;

    /**
     * getCachedFile lets load skip the network, getDownloadTarget picks where the file is written,
     * and onFileLoaded is called right after onSuccess.
     */
    public interface FileListener extends FileDownloadRequest.ProgressListener {
        File getCachedFile(String key);

        File getDownloadTarget(String key);

        void onFileLoaded(String key, File file);
    }

    /**
     * Acts as the request's own listener for one key, so every FileDownloadRequest callback
     * funnels through it to all attached listeners.
     */
    class PendingDownload implements FileDownloadRequest.ProgressListener {
        boolean cacheable;
        FileDownloadRequest download;
        String filePath;
        List<FileListener> listeners;
        String key;

        PendingDownload(String key, String filePath, FileListener listener, boolean cacheable) {
            this.key = key;
            this.filePath = filePath;
            this.cacheable = cacheable;
            addListener(listener);
        }

        void addListener(FileListener listener) {
            // Null listeners are dropped, so listeners can stay null; every callback checks for
            // that.
            if (listener != null) {
                if (this.listeners == null) {
                    this.listeners = Collections.synchronizedList(new ArrayList());
                }
                this.listeners.add(listener);
            }
        }

        void start() {
            // The key becomes the request URL and this object the listener.
            this.download = new FileDownloadRequest(this.filePath, this.key, this);
            this.download.setTag(StringDecryptor.decrypt("") + this.key);
            FileLoader.this.requestQueue.add(this.download);
        }

        @Override
        public void onSuccess(NetworkResponse<File> response) {
            if (this.listeners != null) {
                for (FileListener listener : this.listeners) {
                    // Each call has its own try block, so a throwing listener cannot stop the
                    // others or skip its onFileLoaded.
                    try {
                        listener.onSuccess(response);
                    } catch (Throwable th) {
                        ErrorReporter.logException(th, StringDecryptor.decrypt(""));
                    }
                    try {
                        // response.result is the target File supplied by deliverResponse.
                        listener.onFileLoaded(this.key, response.result);
                    } catch (Throwable th2) {
                        ErrorReporter.logException(th2, StringDecryptor.decrypt(""));
                    }
                }
                // Cleared after notifying so no listener is called twice.
                this.listeners.clear();
            }
            // Once removed, the next load for this key starts fresh or is served from the
            // listener's cache.
            FileLoader.this.pendingDownloads.remove(this.key);
        }

        @Override
        public void onFailure(NetworkResponse<File> response) {
            if (this.listeners != null) {
                for (FileListener listener : this.listeners) {
                    try {
                        listener.onFailure(response);
                    } catch (Throwable th) {
                        ErrorReporter.logException(th, StringDecryptor.decrypt(""));
                    }
                }
                this.listeners.clear();
            }
            FileLoader.this.pendingDownloads.remove(this.key);
        }

        @Override
        public void onProgress(long soFar, long total) {
            if (this.listeners != null) {
                for (FileListener listener : this.listeners) {
                    try {
                        listener.onProgress(soFar, total);
                    } catch (Throwable th) {
                        ErrorReporter.logException(th, StringDecryptor.decrypt(""));
                    }
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            // Two downloads are equal when their keys match.
            if (o instanceof PendingDownload) {
                return ((PendingDownload) o).key.equals(this.key);
            }
            return super.equals(o);
        }
    }

    public FileLoader(Context context, RequestQueue requestQueue) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.requestQueue = requestQueue;
        this.pendingDownloads = Collections.synchronizedMap(new LinkedHashMap());
    }

    public void load(String key, FileListener listener) {
        load(key, listener, true);
    }

    public void load(String key, FileListener listener, boolean cacheable) {
        // Empty or null keys are ignored without any callback.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (isPending(key)) {
            PendingDownload task = this.pendingDownloads.get(key);
            // If the download finishes between containsKey and get, task is null and the load
            // falls through to the cache check.
            if (task != null) {
                task.addListener(listener);
                return;
            }
        }
        // With no listener there is no cache lookup, and the download starts anyway.
        File cachedFile = listener != null ? listener.getCachedFile(key) : null;
        if (cachedFile != null && listener != null) {
            final FileListener fListener = listener;
            final File fCachedFile = cachedFile;
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A cached file reports complete progress (length of length) then success with
                    // no cache entry, both on the main thread.
                    fListener.onProgress(fCachedFile.length(), fCachedFile.length());
                    fListener.onSuccess(NetworkResponse.success(fCachedFile, null));
                }
            });
        } else {
            register(createDownload(key, listener, cacheable));
        }
    }

    private void register(PendingDownload task) {
        if (task == null) {
            return;
        }
        // The request is queued before it is recorded in pendingDownloads.
        task.start();
        this.pendingDownloads.put(task.key, task);
    }

    private boolean isPending(String key) {
        return this.pendingDownloads.containsKey(key);
    }

    private PendingDownload createDownload(String key, FileListener listener, boolean enableSnappy) {
        String filePath;
        File target = null;
        if (listener != null) {
            target = listener.getDownloadTarget(key);
        }
        if (target == null) {
            // Encodes the key's bytes as URL-safe Base64 without line breaks, so any key gives a
            // usable file name; for example "ab" becomes "YWI=".
            String encodeName = new String(Base64.encode(key.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
            target = new File(getDownloadDir(), encodeName);
            filePath = target.getAbsolutePath();
        } else {
            filePath = target.getAbsolutePath();
        }
        return new PendingDownload(key, filePath, listener, enableSnappy);
    }

    private String getDownloadDir() {
        // A subdirectory of the SDK cache path; mkdirs runs on every call and its result is
        // ignored.
        File dir = new File(AdNetSdk.getCacheDirPath(this.context), StringDecryptor.decrypt(""));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
