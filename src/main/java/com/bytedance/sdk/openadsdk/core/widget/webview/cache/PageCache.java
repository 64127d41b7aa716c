/*
 * Keeps web page cache entries in two tiers: an in-memory LRU cache limited by an approximate byte
 * size, and a table reached through ProviderAccess so that entries outlive the process. Lookups
 * try memory first and fall back to a provider query. Each row that is read or saved is pushed
 * into memory, and its name is recorded in cachedNames. savePage writes through to the provider,
 * updating a matching row or inserting a new one. pruneExcept uses cachedNames to choose which
 * stored rows to delete, but only once per seven-day window tracked by shouldCleanup.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.model.WebCacheEntry;
import com.bytedance.sdk.openadsdk.multipro.MultiProcess;
import com.bytedance.sdk.openadsdk.multipro.provider.ProviderAccess;
import com.bytedance.sdk.openadsdk.multipro.d.a;
import com.calsator.download.StringDecryptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 	页面级别的缓存，有两层缓存，内存 和 数据库
 */
class PageCache {
    /**
     * Capacity is 512 * 1024 size units. Because sizeOf is overridden, one unit is one byte of the
     * entry's string fields, so the cache holds roughly 512 KB of text before it evicts the least
     * recently used entries.
     */
    private LruCache<String, WebCacheEntry> memoryCache = new LruCache<String, WebCacheEntry>(512*1024) {
        @Override
        protected int sizeOf(String key, WebCacheEntry value) {
            return computeSize(key, value);
        }

        // Sums the default-charset byte lengths of the name, version, SDK version, URL, manifest
        // and MD5, skipping empty fields and any that throw. Example: a 4-byte name and a
        // 32-character MD5, with everything else empty, gives 36. If every field is empty the sum
        // is 0, and it falls back to LruCache's default size of 1, so no entry counts as zero.
        private int computeSize(String key, WebCacheEntry value) {
            int size = 0;
            if (value != null) {
                if (!TextUtils.isEmpty(value.getName())) {
                    try {
                        size += value.getName().getBytes().length;
                    } catch (Throwable e) {

                    }
                }

                if (!TextUtils.isEmpty(value.getVersion())) {
                    try {
                        size += value.getVersion().getBytes().length;
                    } catch (Throwable e) {

                    }
                }

                if (!TextUtils.isEmpty(value.getSdkVersion())) {
                    try {
                        size += value.getSdkVersion().getBytes().length;
                    } catch (Throwable e) {

                    }
                }
                if (!TextUtils.isEmpty(value.getUrl())) {
                    try {
                        size += value.getUrl().getBytes().length;
                    } catch (Throwable e) {

                    }
                }
                if (!TextUtils.isEmpty(value.getManifest())) {
                    try {
                        size += value.getManifest().getBytes().length;
                    } catch (Throwable e) {

                    }
                }
                if (!TextUtils.isEmpty(value.getMd5())) {
                    try {
                        size += value.getMd5().getBytes().length;
                    } catch (Throwable e) {

                    }
                }
            }
            return size > 0 ? size : super.sizeOf(key, value);
        }
    };

    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile PageCache sInstance;
    /**
     * Names seen in memory or in the provider during this process. pruneExcept picks its deletion
     * candidates only from this set, so rows that were not loaded or saved in this process are not
     * considered.
     */
    private Set<String> cachedNames;
    public static PageCache getInstance() {
        if (sInstance == null) {
            synchronized (PageCache.class) {
                if (sInstance == null) {
                    sInstance = new PageCache();
                }
            }
        }
        return sInstance;
    }

    private PageCache() {
        // A synchronized wrapper, because the WebCacheManager executor tasks add names from
        // background threads.
        cachedNames = Collections.synchronizedSet(new HashSet<String>());
    }

    /**
     * Returns null for an empty name or when no row matches. On a memory miss it queries the
     * provider with name as the only selection argument, uses just the first row, and caches that
     * row under the name stored in it.
     */
    WebCacheEntry queryPage(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        WebCacheEntry entry = memoryCache.get(name + "");
        if (entry != null) {
            return entry;
        }

        Cursor cursor = ProviderAccess.query(AdSdkGlobal.getContext(), StringDecryptor.decrypt(""), null, StringDecryptor.decrypt(""), new String[]{name}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    String sdkVersionName = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String name1 = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String version = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String entryUrl = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String md5 = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String manifestUrl = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));

                    entry = new WebCacheEntry()
                            .setSdkVersion(sdkVersionName).setName(name1).setVersion(version).setUrl(entryUrl).setMd5(md5).setManifest(manifestUrl);

                    // Caching the row here lets the next lookup for this name skip the provider
                    // query.
                    memoryCache.put(name1, entry);
                    cachedNames.add(name1);
                }
            } finally {
                // The cursor is closed in finally, so it is released even when reading a column
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return entry;
    }

    /**
     * Reads every provider row in cursor order into new entries and refreshes memory and
     * cachedNames with each one. It returns an empty list, not null, when there is no cursor or no
     * rows; refreshStaleEntries and trimCache depend on that.
     */
    List<WebCacheEntry> listAll() {
        List<WebCacheEntry> entries = new ArrayList<>();
        Cursor cursor = ProviderAccess.query(AdSdkGlobal.getContext(), StringDecryptor.decrypt(""), null, null, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String sdkVersionName = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String name1 = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String version = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String entryUrl = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String md5 = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String manifestUrl = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    entries.add(new WebCacheEntry()
                            .setSdkVersion(sdkVersionName).setName(name1).setVersion(version).setUrl(entryUrl).setMd5(md5).setManifest(manifestUrl));

                    // Stores the entry that was just added to the list, so the list and the memory
                    // cache hold the same object.
                    memoryCache.put(name1, entries.get(entries.size()-1));
                    cachedNames.add(name1);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return entries;
    }

    /**
     * Requires a non-null cacheEntry and skips entries with an empty name. A query by name first
     * decides whether to update the matching row or insert a new one, and the entry is then put in
     * memory.
     */
    void savePage(WebCacheEntry cacheEntry) {
        if (TextUtils.isEmpty(cacheEntry.getName())) {
            return;
        }
        boolean isExist = false;

        Cursor cursor = ProviderAccess.query(AdSdkGlobal.getContext(), StringDecryptor.decrypt(""), null, StringDecryptor.decrypt(""), new String[]{cacheEntry.getName()}, null, null, null);
        // Only the row count matters here. The cursor is closed straight after, and any failure to
        // close it is ignored.
        if (cursor != null && cursor.getCount() > 0) {
            isExist = true;
        }

        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {

            }
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecryptor.decrypt(""), cacheEntry.getSdkVersion());
        contentValues.put(StringDecryptor.decrypt(""), cacheEntry.getName());
        contentValues.put(StringDecryptor.decrypt(""), cacheEntry.getVersion());
        contentValues.put(StringDecryptor.decrypt(""), cacheEntry.getUrl());
        contentValues.put(StringDecryptor.decrypt(""), cacheEntry.getMd5());
        contentValues.put(StringDecryptor.decrypt(""), cacheEntry.getManifest());

        if (isExist) {
            ProviderAccess.update(AdSdkGlobal.getContext(), StringDecryptor.decrypt(""), contentValues, StringDecryptor.decrypt(""), new String[]{cacheEntry.getName()});
        } else {
            ProviderAccess.insert(AdSdkGlobal.getContext(), StringDecryptor.decrypt(""), contentValues);
        }

        // Memory is updated after the provider call, so later reads by this name get the caller's
        // instance without a query.
        memoryCache.put(cacheEntry.getName(), cacheEntry);
        cachedNames.add(cacheEntry.getName());
    }

    /**
     * A null or empty set does nothing. shouldCleanup both checks and stamps the seven-day window,
     * so reaching this call uses up the window even if nothing ends up deleted.
     */
    void pruneExcept(Set<String> names) {
        if (names != null && !names.isEmpty()) {
            if (shouldCleanup()) {
                List<String> rm = new ArrayList<>();
                for (String cached : cachedNames) {
                    if (!names.contains(cached)) {
                        rm.add(cached);
                    }
                }
                // The zero-length array only tells toArray the element type; toArray allocates an
                // array of the list's size.
                String[] whereArgs = new String[0];
                if (rm.size() > 0) {
                    // All names to drop are sent as selection arguments in a single delete call.
                    ProviderAccess.delete(AdSdkGlobal.getContext(), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), rm.toArray(whereArgs));
                }
            }
        }
    }

    /**
     * Returns true, and records now as the last cleanup time, once at least 604800000 ms (seven
     * days) have passed since the stored time. A missing time reads as 0, so the first call
     * returns true. Example: a stored time of 1000 and now of 604801000 differ by exactly
     * 604800000, which passes. The time is kept in the multi-process store when MultiProcess is
     * enabled, and otherwise in private SharedPreferences.
     */
    private boolean shouldCleanup() {
        Long lastCleanupAt = MultiProcess.isEnabled() ? a.a(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), 0L) : prefs().getLong(StringDecryptor.decrypt(""), 0L);
        long now = System.currentTimeMillis();
        // 距上次清理不足 7 天则跳过
        if (now - lastCleanupAt < 604800000) {
            return false;
        }

        if (MultiProcess.isEnabled()) {
            a.a(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), Long.valueOf(now));
        } else {
            // apply makes the new timestamp visible in memory at once and writes it to disk
            // asynchronously.
            prefs().edit().putLong(StringDecryptor.decrypt(""), now).apply();
        }


        return true;
    }

    private SharedPreferences prefs() {
        return AdSdkGlobal.getContext().getSharedPreferences(StringDecryptor.decrypt(""),
                Context.MODE_PRIVATE);
    }

    /**
     * Builds the name by joining sixteen fragments in append order; changing that order changes
     * the result.
     */
    public static String getDatabaseName() {
        StringBuilder stringBuilder = new StringBuilder()
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""))
                .append(StringDecryptor.decrypt(""));
        return stringBuilder.toString();
    }
}
