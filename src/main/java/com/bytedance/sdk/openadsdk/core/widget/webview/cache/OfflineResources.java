/*
 * Static entry points for the web offline cache that hand work to the OfflineCacheManager and
 * WebCacheManager singletons. initialize creates both singletons, which starts the background
 * config load. interceptRequest serves a request from a local template file only when the cache is
 * ready and the file for that exact URL still matches its stored hash.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.core.config.FieldRule;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdTemplate;
import com.bytedance.sdk.openadsdk.core.model.AdTemplate.TemplateItem;
import com.bytedance.sdk.openadsdk.core.model.WebCacheEntry;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Set;

public class OfflineResources {
    public static void initialize() {
        OfflineCacheManager.getInstance();
        WebCacheManager.getInstance();
    }

    /**
     * Clears the stored config first, then deletes the parent of the cache directory so both
     * nested levels go; if there is no parent, only the directory itself is removed. Any error is
     * ignored.
     */
    public static void deleteCacheDir() {
        try {
            WebCacheConfigStore.clearCache();
            File cacheDir = OfflineCacheManager.getCacheDir();
            if (cacheDir == null || !cacheDir.exists()) {
                return;
            }
            if (cacheDir.getParentFile() != null) {
                FileUtils.delete(cacheDir.getParentFile());
            } else {
                FileUtils.delete(cacheDir);
            }
        } catch (Throwable t) {
        }
    }

    public static boolean isReady() {
        return OfflineCacheManager.getInstance().isReady();
    }

    public static AdTemplate getConfig() {
        return OfflineCacheManager.getInstance().getConfig();
    }

    public static String getCachePath() {
        return PageCache.getDatabaseName();
    }

    public static void registerMaterial(FieldRule fieldRule) {
        WebCacheManager.getInstance().cacheResource(fieldRule, "");
    }

    public static void flush() {
        WebCacheManager.getInstance().updateRefreshInterval();
    }

    public static void registerResource(AdModel adModel) {
        WebCacheManager.getInstance().preloadFromAd(adModel);
    }

    public static void removeResources(Set<String> set) {
        WebCacheManager.getInstance().removeUnused(set);
    }

    public static WebCacheEntry getResource(String url) {
        return WebCacheManager.getInstance().getPage(url);
    }

    /**
     * Returns null for a null ad or an ad without page info; otherwise looks up the page by its
     * URL.
     */
    public static WebCacheEntry getResourceByAd(AdModel ad) {
        if (ad == null || ad.getPageInfo() == null) {
            return null;
        }
        String url = ad.getPageInfo().getUrl();
        return WebCacheManager.getInstance().getPage(url);
    }

    public static void release() {
        WebCacheManager.getInstance().scheduleCleanup();
    }

    public static WebResourceResponse interceptRequest(String url, ResourceTypes.Type requestEvent) {
        File fileCacheForCheck = null;
        // Nothing is served unless the last verifyFiles run matched every listed file to the
        // stored config.
        if (isReady()) {
            AdTemplate config = getConfig();
            Iterator<TemplateItem> iterator = config.getItems().iterator();
            while (iterator.hasNext()) {
                TemplateItem item = iterator.next();
                if (item.getKey() != null && item.getKey().equals(url)) {
                    String fileName = HashUtils.hashString(item.getKey());
                    File cachedFile = new File(OfflineCacheManager.getCacheDir(), fileName);
                    String md5FileCache1 = HashUtils.hashFile(cachedFile);
                    // Only the first entry for the url counts; a checksum mismatch means no cached file
                    if (item.getValue() != null && item.getValue().equals(md5FileCache1)) {
                        fileCacheForCheck = cachedFile;
                    }
                    break;
                }
            }
        }
        // The file stream goes into the response and is not closed here; if opening it throws, the
        // error is logged and null is returned, the same as a cache miss.
        if (fileCacheForCheck != null) {
            try {
                return new WebResourceResponse(requestEvent.getMimeType(), StringDecryptor.decode(""), new FileInputStream(fileCacheForCheck));
            } catch (Throwable e) {
                LogUtils.error(StringDecryptor.decode(""), StringDecryptor.decode(""), e);
            }
        }
        return null;
    }
}
