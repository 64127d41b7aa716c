package com.bytedance.sdk.openadsdk.preload;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.adnet.err.NetworkException;
import com.bytedance.sdk.adnet.err.VAdError;
import com.bytedance.sdk.openadsdk.database.CacheEntry;
import com.bytedance.sdk.openadsdk.database.SqlCacheStore;
import com.bytedance.sdk.openadsdk.preload.exception.CancelException;
import com.bytedance.sdk.openadsdk.preload.exception.FatalException;
import com.bytedance.sdk.openadsdk.preload.exception.ResponseException;
import com.bytedance.sdk.openadsdk.filecache.Cache;
import com.bytedance.sdk.openadsdk.response.BaseResponse;
import com.bytedance.sdk.openadsdk.cache3.HttpUtils;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

class DownloadTask extends AbstractDownloadTask {
    final Object tag;
    final Object lock;
    private final int maxBytes;
    private volatile CacheFile.CacheFileException httpError;
    private volatile FatalException fatalError;
    private final TaskCallback listener;

    DownloadTask(Builder builder) {
        super(builder.cache, builder.netClient);
        maxBytes = builder.maxBytes;
        listener = builder.listener;
        lock = this;
        url = builder.url;
        cacheKey = builder.cacheKey;
        headers = builder.headers;
        dataSource = builder.dataSource;
        owner = builder.owner;
        tag = builder.tag;
    }

    @Override
    public void run() {
        cache.acquire(cacheKey);
        long startTime = SystemClock.elapsedRealtime();
        try {
            // never runs; declares the network exception for its handler below
            if (false) {
                throw (NetworkException) null;
            }
            downloadWithRetry();
        } catch (CancelException e) {
            if (SdkConfig.isDebug) {
                StringDecryptor.decrypt("");
                Log.getStackTraceString(e);
            }
        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (VAdError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            if (SdkConfig.isDebug) {
                StringDecryptor.decrypt("");
                Log.getStackTraceString(e);
            }
        }
        elapsedTime.set(SystemClock.elapsedRealtime() - startTime);
        cache.release(cacheKey);
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }

    CacheFile.CacheFileException getHttpError() {
        return httpError;
    }

    FatalException getFatalError() {
        return fatalError;
    }

    private boolean downloadWithRetry() throws CancelException {
        while (dataSource.hasNext()) {
            // 任务启动开始检查是否取消
            throwIfStopped();

            HostRotator.HostEntry entry = dataSource.next();
            try {
                downloadToFile(entry);
                return true;
            } catch (ResponseException e) {
                entry.markSlow();
                onFailure(isCacheSource(), this.url, e);
            } catch (IOException e) {
                if (e instanceof SocketTimeoutException) {
                    entry.markFailed();
                }

                if (isStopped()) {
                    if (SdkConfig.isDebug) {
                        if (StringDecryptor.decrypt("").equalsIgnoreCase(e.getMessage())) {
                            StringDecryptor.decrypt("");
                            StringDecryptor.decrypt("");
                        } else {
                            StringDecryptor.decrypt("");
                            Log.getStackTraceString(e);
                        }
                    }
                } else {
                    onFailure(isCacheSource(), this.url, e);
                }
            } catch (CacheFile.CacheFileException e) {
                httpError = e;
                onFailure(isCacheSource(), this.url, e);
                break;
            } catch (FatalException e) {
                fatalError = e;
                if (SdkConfig.isDebug) {
                    StringDecryptor.decrypt("");
                    Log.getStackTraceString(e);
                }
                break;
            } catch (Throwable e) {
                if (SdkConfig.isDebug) {
                    StringDecryptor.decrypt("");
                    Log.getStackTraceString(e);
                }
                break;
            }
        }
        // no host gave the whole body: the task is marked as stopped
        markStopped();
        return false;
    }

    private void downloadToFile(HostRotator.HostEntry entry) throws CancelException, FatalException, CacheFile.CacheFileException, IOException {

        final Cache cache = this.cache;
        File cacheJournal = cache.getFile(cacheKey);
        long cacheLength = cacheJournal.length();
        if (maxBytes > 0 && cacheLength >= maxBytes) {
            if (SdkConfig.isDebug) {
                StringDecryptor.decrypt("");
                StringBuilder vie = new StringBuilder();
                vie.append(StringDecryptor.decrypt(""));
                vie.append(cacheKey);
                vie.append(StringDecryptor.decrypt(""));
                vie.append(cacheLength);
                vie.append(StringDecryptor.decrypt(""));
                vie.append(maxBytes);
            }

            return;
        }

        final int sourceType = getSourceType();
        final SqlCacheStore httpClient = this.httpClient;
        CacheEntry entity = httpClient.get(cacheKey, sourceType);
        if (entity != null && cacheLength >= entity.contentLength) {
            if (SdkConfig.isDebug) {
                StringDecryptor.decrypt("");
                StringBuilder vie = new StringBuilder();
                vie.append(StringDecryptor.decrypt(""));
                vie.append(cacheKey);
            }
            return;
        }
        throwIfStopped();

        int cacheSize = (int) cacheLength;
        BaseResponse response = performRequest(entry, cacheSize, maxBytes, StringDecryptor.decrypt(""));
        if (response == null) {
            return;
        }

        CacheFile cacheFile = null;
        // the task is marked as stopped when the byte limit ends the read early
        boolean stopOnExit = false;
        try {
            throwIfStopped();

            String errmsg = HttpUtils.validateResponse(response, owner == null && SdkConfig.enabled, true);
            if (errmsg != null) {
                errmsg = errmsg + StringDecryptor.decrypt("")
                        + this.url + StringDecryptor.decrypt("") + entry;
                throw new ResponseException(errmsg);
            }

            int totalBytes = HttpUtils.parseContentLength(response);
            if (entity != null && entity.contentLength != totalBytes) {
                if (SdkConfig.isDebug) {
                    StringDecryptor.decrypt("");
                    StringBuilder vie = new StringBuilder();
                    vie.append(StringDecryptor.decrypt(""));
                    vie.append(entity.contentLength);
                    vie.append(StringDecryptor.decrypt(""));
                    vie.append(totalBytes);
                    vie.append(StringDecryptor.decrypt(""));
                    vie.append(cacheKey);
                }

                errmsg = StringDecryptor.decrypt("");
                errmsg = errmsg + entity.contentLength + StringDecryptor.decrypt("")
                        + totalBytes + StringDecryptor.decrypt("") + this.url
                        + StringDecryptor.decrypt("") + entry
                        + StringDecryptor.decrypt("") + entity.extra;
                throw new FatalException(errmsg);
            }

            HttpUtils.fetchCacheEntry(response, httpClient, cacheKey, sourceType);

            entity = httpClient.get(cacheKey, sourceType);
            int currentBytes = entity == null ? 0 : entity.contentLength;

            boolean isSwappable = SdkConfig.enableCache;
            InputStream is = response.getBody();
            cacheFile = new CacheFile(cacheJournal, StringDecryptor.decrypt(isSwappable ? "" : ""));
            cacheFile.seek(cacheLength);
            if (SdkConfig.isDebug) {
                StringDecryptor.decrypt("");
                StringBuilder vie = new StringBuilder();
                vie.append(StringDecryptor.decrypt(""));
                vie.append(cacheLength);
            }

            int bytesRead;
            final int bufferSize = 8192;
            final byte[] buffer = new byte[bufferSize];
            while ((bytesRead = is.read(buffer)) >= 0) {

                throwIfStopped();

                if (bytesRead > 0) {
                    cacheFile.write(buffer, 0, bytesRead);
                    cacheSize += bytesRead;
                    if (owner != null) {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                    this.bytesRead.addAndGet(bytesRead);
                    updateProgress(currentBytes, cacheSize);
                }

                if (maxBytes > 0 && cacheSize >= maxBytes) {
                    if (SdkConfig.isDebug) {
                        StringDecryptor.decrypt("");
                        StringBuilder vie = new StringBuilder();
                        vie.append(StringDecryptor.decrypt(""));
                        vie.append(cacheSize);
                        vie.append(StringDecryptor.decrypt(""));
                        vie.append(maxBytes);
                    }
                    stopOnExit = true;
                    return;
                }

                throwIfStopped();
            }

            stopOnExit = false;
            markFinished();
            if (SdkConfig.isDebug) {
                StringDecryptor.decrypt("");
                StringDecryptor.decrypt("");
            }
        } finally {
            HttpUtils.closeQuietly(response.getBody());

            if (null != cacheFile) {
                cacheFile.close();
            }
            if (stopOnExit) {
                markStopped();
                if (SdkConfig.isDebug) {
                    StringDecryptor.decrypt("");
                    StringDecryptor.decrypt("");
                }
            }
        }
    }

    final static class Builder {
        String url;
        String cacheKey;
        Cache cache;
        List<RouteTable.RouteOption> headers;
        HostRotator dataSource;
        SqlCacheStore netClient;
        int maxBytes;
        TaskCallback listener;
        RouteTable owner;
        Object tag;

        final Builder setUrl(String val) {
            if (TextUtils.isEmpty(val)) {
                throw new IllegalArgumentException(StringDecryptor.decrypt(""));
            }
            url = val;
            return this;
        }

        final Builder setCacheKey(String val) {
            if (TextUtils.isEmpty(val)) {
                throw new IllegalArgumentException(StringDecryptor.decrypt(""));
            }
            cacheKey = val;
            return this;
        }

        final Builder setDataSource(HostRotator val) {
            if (val == null) {
                throw new IllegalArgumentException(StringDecryptor.decrypt(""));
            }
            dataSource = val;
            return this;
        }

        final Builder setCache(Cache val) {
            if (val == null) {
                throw new IllegalArgumentException(StringDecryptor.decrypt(""));
            }
            cache = val;
            return this;
        }

        final Builder setNetClient(SqlCacheStore val) {
            if (val == null) {
                throw new IllegalArgumentException(StringDecryptor.decrypt(""));
            }
            netClient = val;
            return this;
        }

        final Builder setHeaders(List<RouteTable.RouteOption> val) {
            headers = val;
            return this;
        }

        final Builder setMaxBytes(int val) {
            maxBytes = val;
            return this;
        }

        final Builder setListener(TaskCallback val) {
            listener = val;
            return this;
        }

        final Builder setOwner(RouteTable val) {
            owner = val;
            return this;
        }

        final Builder setTag(Object val) {
            tag = val;
            return this;
        }

        final DownloadTask build() {
            if (cache == null || netClient == null
                    || TextUtils.isEmpty(url)
                    || TextUtils.isEmpty(cacheKey)
                    || dataSource == null) {
                throw new IllegalArgumentException();
            }

            return new DownloadTask(this);
        }
    }

    public interface TaskCallback {
        void onTaskFinished(DownloadTask task);
    }
}
