/*
 * Downloads zipped resource packages for ads, unpacks them into per-package folders under an app
 * cache directory, and serves single files from them as WebResourceResponse objects. Each folder
 * is named by the hash of the package URL and holds an encrypted manifest that maps relative file
 * names to content hashes. init loads these manifests into jsonCache on a background executor and
 * only then sets the flag that isCached and getWebResourceResponse require. preload drops
 * duplicate downloads through loadingUrls, times each ad, unzips in the background, reloads the
 * manifest and reports every outcome through CacheReporter, delivering callbacks on the main
 * thread.
 */
package com.bytedance.sdk.openadsdk.core.cache;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.image.FileLoader;
import com.bytedance.sdk.openadsdk.core.AppKeys;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.EncryptUtils;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.net.NetClient;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.MimeUtils;
import com.bytedance.sdk.openadsdk.utils.ZipUtils;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 资源缓存
 */
public class ResourceCache {

    /**
     * Millisecond wall-clock marks for one preload; unset fields stay 0. In preload, endTime is
     * taken when the download completes, and downloadStart/downloadEnd bracket the unzip step, so
     * getDownloadTime reports the unzip duration.
     */
    static class TimeStats {
        long startTime;
        long endTime;
        long downloadStart;
        long downloadEnd;

        private TimeStats() {
        }

        /**
         * Example: startTime 1000 and endTime 1800 give 800 ms.
         */
        public long getTotalTime() {
            return endTime - startTime;
        }

        public long getDownloadTime() {
            return downloadEnd - downloadStart;
        }

        /**
         * Each setter returns this, so preload can create and start a record in one expression.
         */
        public TimeStats setStartTime(long time) {
            this.startTime = time;
            return this;
        }

        public TimeStats setEndTime(long time) {
            this.endTime = time;
            return this;
        }

        public TimeStats setDownloadStart(long time) {
            this.downloadStart = time;
            return this;
        }

        public TimeStats setDownloadEnd(long time) {
            this.downloadEnd = time;
            return this;
        }
    }

    /**
     * Receives the preload outcome; notifyCallback always runs it on the main thread.
     */
    public interface Callback {
        void onResult(boolean success);
    }

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile ResourceCache instance;

    /**
     * Root directory path, filled lazily by getRootDir; stays empty until a lookup succeeds.
     */
    private String cacheDir;
    /**
     * Timing records for preloads in progress, removed when the download succeeds or fails, or
     * when the package turns out to be cached already.
     */
    private Map<AdModel, TimeStats> timings = Collections.synchronizedMap(new HashMap<>());
    /**
     * Decrypted manifests keyed by cache folder name, which is the hash of the package URL; filled
     * by init and after each successful unzip.
     */
    private Map<String, JSONObject> jsonCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set once the startup manifest scan ends, even if it threw; until then lookups report nothing
     * cached.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Package URLs whose download is running, used to drop duplicate preload calls.
     */
    private Set<String> loadingUrls = Collections.synchronizedSet(new HashSet<>());

    /**
     * Bound to the main looper so worker threads can post callbacks to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ResourceCache() {

    }

    public static ResourceCache getInstance() {
        if (instance == null) {
            synchronized (ResourceCache.class) {
                if (instance == null) {
                    instance = new ResourceCache();
                }
            }
        }
        return instance;
    }

    /**
     * True only when init has finished, the ad's manifest is in memory and its folder holds the
     * entry hasCompleteFile looks for; any exception gives false. File hashes are not checked
     * here.
     */
    public boolean isCached(AdModel ad) {
        if (!initialized.get()) {
            // 没有完全初始化
            return false;
        }
        if (ad == null || ad.getResourcePackage() == null || ad.getResourcePackage().getUrl() == null) {
            // url为空
            return false;
        }
        try {
            String url = ad.getResourcePackage().getUrl();
            String folder = HashUtils.hashString(url);
            JSONObject json = jsonCache.get(folder);
            if (json == null) {
                // 清单未加载到内存
                return false;
            }
            // 判断各资源文件是否存在
            return hasCompleteFile(new File(getCacheDir2(), folder));
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Scans each subfolder of the cache directory on the backup executor and loads its manifest
     * into jsonCache. A second call made before the first scan finishes posts another scan, since
     * only the finished flag is checked.
     */
    public void init() {
        if (!initialized.get()) {
            // 解析各个压缩包的资源清单并缓存到内存中
            ExecutorManager.getInstance().postBackup(new Runnable() {
                @Override
                public void run() {
                    try {
                        String root = getCacheDir2();
                        if (!TextUtils.isEmpty(root)) {
                            File cacheDir = new File(root);
                            if (cacheDir.exists() && cacheDir.isDirectory()) {
                                File[] folders = cacheDir.listFiles();
                                if (folders != null) {
                                    for (File folder : folders) {
                                        try {
                                            // A bad or missing manifest in one folder is skipped
                                            // so the scan goes on.
                                            File manifest = new File(folder, StringDecryptor.decrypt(""));
                                            readCachedJson(manifest, true);
                                        } catch (Throwable ignore) {
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                    // Set after the loop and outside the try, so lookups are enabled even when the
                    // scan throws.
                    initialized.set(true);
                }
            }, 5);
        }
    }

    /**
     * Returns the parsed manifest, or null on any read, decrypt or parse failure. With cache set,
     * a non-empty result is stored under the manifest's parent folder name, which equals the
     * URL-hash key used by lookups.
     */
    private JSONObject readCachedJson(File manifest, boolean cache) {
        try {
            if (manifest != null
                    && manifest.exists()
                    && manifest.isFile()
                    && manifest.canRead()) {
                byte[] bytes = FileUtils.readBytes(manifest);
                if (bytes != null && bytes.length > 0) {
                    // The file holds text encrypted with the app secret key, so it is decrypted
                    // before JSON parsing.
                    String text = EncryptUtils.decrypt(new String(bytes), AppKeys.getSecretKey());
                    if (!TextUtils.isEmpty(text)) {
                        JSONObject json = new JSONObject(text);
                        if (cache) {
                            if (json.length() > 0) {
                                jsonCache.put(manifest.getParentFile().getName(), json);
                            }
                        }
                        return json;
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * url is the package URL that selects the folder, mainUrl the page address whose prefix is
     * stripped, and realUrl the requested resource. Returns null when any check fails or an
     * exception is thrown.
     */
    public WebResourceResponse getWebResourceResponse(String url, String mainUrl, String realUrl) {
        try {
            if (!initialized.get()
                    || TextUtils.isEmpty(url)
                    || TextUtils.isEmpty(mainUrl)
                    || TextUtils.isEmpty(realUrl)) {
                return null;
            }
            // do-while(false) works as a breakable block: if realUrl lacks the expected prefix or
            // delimiter, it breaks out and realUrl is used unchanged.
            do {
                // 标准化请求url
                String first;
                try {
                    if (!realUrl.startsWith(StringDecryptor.decrypt(""))
                            || !realUrl.contains(StringDecryptor.decrypt(""))) {
                        break;
                    }
                    // Keeps only the text before the delimiter, then drops one trailing character
                    // if it ends with the marker.
                    first = realUrl.split(StringDecryptor.decrypt(""))[0];
                } catch (Throwable ignore) {
                    break;
                }
                try {
                    if (first.endsWith(StringDecryptor.decrypt(""))) {
                        realUrl = first.substring(0, first.length() - 1);
                    } else {
                        realUrl = first;
                    }
                } catch (Throwable ignore) {
                    realUrl = first;
                }
            } while (false);
            // A resource with no known MIME type is never served.
            String mimeType = MimeUtils.getMimeType(AdSdkGlobal.getContext(), realUrl);
            if (TextUtils.isEmpty(mimeType)) {
                return null;
            }
            // Same URL-hash key that preload and isCached use for the folder.
            String folder = HashUtils.hashString(url);
            if (TextUtils.isEmpty(folder)) {
                return null;
            }
            File cacheFolder = new File(getCacheDir2(), folder);
            if (hasCompleteFile(cacheFolder)) {
                String prefix = trimSuffix(mainUrl);
                if (TextUtils.isEmpty(prefix)) {
                    return null;
                }
                // Relative file name inside the package is the request URL minus the page prefix;
                // an empty result means the request was the prefix itself.
                String name = realUrl.replace(prefix, "");
                if (TextUtils.isEmpty(name)) {
                    return null;
                }
                File responseFile = new File(cacheFolder, name);
                // Rejects names, such as ones with parent-directory segments, whose canonical path
                // leaves the package folder.
                if (!isInsideFolder(cacheFolder, responseFile)) {
                    return null;
                }
                // Served only when the file's hash matches its manifest entry, so a partly written
                // or changed file is not returned.
                if (verifyFile(folder, name, responseFile)) {
                    return new WebResourceResponse(mimeType, StringDecryptor.decrypt(""), new FileInputStream(responseFile));
                }
            }
        } catch (Throwable t) {
            LogUtils.logThrowable(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), t);
        }
        return null;
    }

    /**
     * Compares canonical paths with a trailing separator: for folder /c/abc, /c/abc/x.js passes
     * while /c/abcd/x.js and the folder itself fail. Any I/O error gives false.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Derives the page URL's path prefix: when splitting on a delimiter yields exactly two parts,
     * the first part is taken, trimmed by one character if it ends with a marker; a token is then
     * removed everywhere. Null for empty input.
     */
    private String trimSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] split = url.split(StringDecryptor.decrypt(""));
        if (split != null && split.length == 2) {
            if (split[0] != null && split[0].endsWith(StringDecryptor.decrypt(""))) {
                url = split[0].substring(0, split[0].length() - 1);
            }
            if (split[0] != null && split[0].endsWith(StringDecryptor.decrypt(""))) {
                url = split[0];
            }
        }
        return url.replace(StringDecryptor.decrypt(""), "");
    }

    /**
     * Finds the manifest by folder key and compares the file's hash with the entry for name,
     * ignoring case; a missing file or manifest gives false.
     */
    private boolean verifyFile(String folder, String name, File file) {
        if (file != null && file.exists()) {
            JSONObject manifest = jsonCache.get(folder);
            if (manifest == null) {
                // 清单不存在或还没加载到内存
                return false;
            }
            String fileHash = manifest.optString(name);
            if (fileHash == null) {
                // 资源清单中没有
                return false;
            }
            return fileHash.equalsIgnoreCase(HashUtils.hashFile(file));
        }
        return false;
    }

    /**
     * Invalid input reports -701 and fails; an already complete folder reports -702, refreshes its
     * modification time and succeeds. A URL that is already loading returns without calling the
     * callback.
     */
    public void preload(final AdModel ad, final Callback callback) {
        if (ad == null || ad.getResourcePackage() == null || TextUtils.isEmpty(ad.getResourcePackage().getUrl())) {
            CacheReporter.reportError(AdSdkGlobal.getContext(), ad, -701, null);
            notifyCallback(callback, false);
            return;
        }

        final String url = ad.getResourcePackage().getUrl();
        if (loadingUrls.contains(url)) {
            // 重复加载
            return;
        }
        // Recorded before the cache check, so the cached-package return removes the record again.
        timings.put(ad, new TimeStats().setStartTime(System.currentTimeMillis()));
        CacheReporter.reportStart(AdSdkGlobal.getContext(), ad);

        final String fileKey = HashUtils.hashString(url);
        final File cacheFile = new File(getCacheDir2(), fileKey);

        if (hasCompleteFile(cacheFile)) {
            // 压缩包已经存在
            CacheReporter.reportError(AdSdkGlobal.getContext(), ad, -702, null);

            // 标记为使用过
            touchFile(cacheFile);

            timings.remove(ad);
            notifyCallback(callback, true);
            return;
        }

        // 如果存在旧的清理掉
        try {
            // Clears any incomplete folder left under the same key before downloading again.
            FileUtils.delete(cacheFile);
        } catch (Throwable ignore) {
        }

        // Added only after the cache check, and both onSuccess and onFailure remove it.
        loadingUrls.add(url);

        // 异步下载
        NetClient.getInstance(AdSdkGlobal.getContext()).downloadFile(url, new FileLoader.FileListener() {
            @Override
            public File getDownloadTarget(String url) {
                // The archive goes into the root directory under the key plus a suffix, beside the
                // cache directory, and is deleted after unpacking.
                return new File(getRootDir(), fileKey + StringDecryptor.decrypt(""));
            }

            @Override
            public File getCachedFile(String url) {
                return null;
            }

            @Override
            public void onFileLoaded(String url, File file) {

            }

            @Override
            public void onProgress(long uploaded, long total) {

            }

            @Override
            public void onSuccess(final NetworkResponse<File> response) {
                // Clears the loading mark and takes the timing record before unzipping, so a new
                // preload of the same URL can start while the unzip runs.
                loadingUrls.remove(url);
                final TimeStats stats = timings.remove(ad);
                if (stats != null) {
                    stats.setEndTime(System.currentTimeMillis());
                }
                if (response != null && response.result != null) {
                    // 成功，解压到缓存目录
                    ExecutorManager.getInstance().postBackup(new Runnable() {
                        @Override
                        public void run() {
                            boolean success = false;
                            try {
                                if (stats != null) {
                                    stats.setDownloadStart(System.currentTimeMillis());
                                }
                                // The manifest is later read from the folder named by the URL
                                // hash, so only archives whose entries unpack into that folder
                                // become usable.
                                ZipUtils.unzip(response.result.getAbsolutePath(), getCacheDir2());
                                if (stats != null) {
                                    stats.setDownloadEnd(System.currentTimeMillis());
                                }

                                long total = 0;
                                long download = 0;
                                if (stats != null) {
                                    total = stats.getTotalTime();
                                    download = stats.getDownloadTime();
                                }
                                // Both durations are 0 when no timing record was found.
                                CacheReporter.reportTimings(AdSdkGlobal.getContext(), ad, total, download);

                                // 标记使用过
                                markUsed(cacheFile);

                                success = true;
                            } catch (Throwable t) {
                                LogUtils.logThrowable(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), t);

                                // Unzip or reporting errors are reported as -704 with the
                                // exception message and end in a failed callback.
                                CacheReporter.reportError(AdSdkGlobal.getContext(), ad, -704, t.getMessage());
                            }
                            if (success) {
                                try {
                                    // Reloaded only after a successful unzip, so lookups can
                                    // verify the new files.
                                    File manifest = new File(cacheFile, StringDecryptor.decrypt(""));
                                    readCachedJson(manifest, true);
                                } catch (Throwable ignore) {
                                }
                            }
                            try {
                                // 清理下载的文件
                                response.result.delete();
                            } catch (Throwable ignore) {
                            }

                            // Runs after the downloaded archive is deleted, whatever the result.
                            notifyCallback(callback, success);
                        }
                    }, 5);
                    return;
                }

                // A success response without a file counts as failure, using the response error
                // code if non-zero, otherwise -700.
                int statusCode = -700;
                if (response != null && response.errorCode != 0L) {
                    // intValue keeps only the low 32 bits of the long code.
                    statusCode = Long.valueOf(response.errorCode).intValue();
                }

                CacheReporter.reportError(AdSdkGlobal.getContext(), ad, statusCode, null);

                notifyCallback(callback, false);
            }

            @Override
            public void onFailure(NetworkResponse<File> response) {
                loadingUrls.remove(url);
                timings.remove(ad);

                // Code precedence: the response error code, then the HTTP status in the error's
                // network response, then -700.
                int statusCode = -700;
                String msg = null;
                if (response != null) {
                    if (response.errorCode != 0L) {
                        statusCode = Long.valueOf(response.errorCode).intValue();
                    } else if (response.error != null && response.error.networkResponse != null && response.error.networkResponse.statusCode != 0) {
                        statusCode = response.error.networkResponse.statusCode;
                    }
                    if (response.error != null) {
                        msg = response.error.getMessage();
                    }
                }
                CacheReporter.reportError(AdSdkGlobal.getContext(), ad, statusCode, msg);
                notifyCallback(callback, false);
            }
        });
    }

    /**
     * Calls the callback directly on the main thread, otherwise posts it through the main-looper
     * handler; a null callback is ignored.
     */
    private void notifyCallback(final Callback callback, final boolean result) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        }
    }

    /**
     * Refreshes the folder's modification time, then passes the folder to the cache manager's
     * clean, ignoring any failure.
     */
    private void markUsed(File folder) {
        touchFile(folder);
        try {
            AdSdkManager.getInstance().getCacheManager().clean(folder);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Sets the modification time to now; if that fails it renames the file to its own path and
     * logs a warning when the time is still earlier than now. Missing files and errors are
     * ignored.
     */
    private void touchFile(File file) {
        try {
            if (file.exists()) {
                long now = System.currentTimeMillis();
                if (!file.setLastModified(now)) {
                    file.renameTo(file);
                    long last = file.lastModified();
                    if (last < now) {
                        LogUtils.logWarning(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + new Date(last) + StringDecryptor.decrypt("") + file.getAbsolutePath());
                    }
                }
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * Complete means a non-empty directory that contains one specific entry name; file contents
     * are not checked.
     */
    private boolean hasCompleteFile(File folder) {
        if (folder != null && folder.isDirectory()) {
            String[] files = folder.list();
            if (files != null && files.length > 0) {
                List<String> list = Arrays.asList(files);
                return list.contains(StringDecryptor.decrypt(""));
            }
        }
        return false;
    }

    /**
     * Package folders live in this subdirectory of the root, created on first use.
     */
    private String getCacheDir2() {
        File dir = new File(getRootDir(), StringDecryptor.decrypt(""));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    //缓存文件总目录
    private String getRootDir() {
        // Chosen once: the internal cache directory when external storage is removable and not in
        // the expected state, or when there is no external cache directory; otherwise the external
        // one. On error cacheDir stays empty and the next call retries.
        if (TextUtils.isEmpty(cacheDir)) {
            try {
                File extCacheDir = null;
                if ((!StringDecryptor.decrypt("").equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) ||
                        AdSdkGlobal.getContext().getExternalCacheDir() == null) {
                    extCacheDir = AdSdkGlobal.getContext().getCacheDir();
                } else {
                    extCacheDir = AdSdkGlobal.getContext().getExternalCacheDir();
                }
                File parent = new File(extCacheDir, StringDecryptor.decrypt(""));
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                cacheDir = parent.getAbsolutePath();
            } catch (Throwable e) {
                LogUtils.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
            }
        }
        return cacheDir;
    }
}
