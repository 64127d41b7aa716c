package com.bytedance.sdk.openadsdk.filecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.database.CacheEntry;
import com.bytedance.sdk.openadsdk.database.SqlCacheStore;
import com.calsator.download.Waits;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void fill(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    @Test
    public void overTheSizeLimitTheLeastUsedFilesThatNoOneHoldsAreEvicted() throws Exception {
        File dir = new File(context.getCacheDir(), "media");
        dir.mkdirs();
        String[] keys = {"a", "b", "c", "d", "e"};
        for (int i = 0; i < keys.length; i++) {
            File file = new File(dir, keys[i]);
            fill(file, 100);
            file.setLastModified(1000000000000L + i * 1000L);
        }
        // The cache reads the folder in the background, oldest file first: wait until it has.
        final FileCache cache = new FileCache(dir);
        Waits.until(() -> cache.getFileIfAvailable("e") != null, 60000, false);
        final Set<String> evicted = new HashSet<>();
        cache.addListener(new FileCache.EvictionListener() {
            public void onFileCreated(String key) {
            }

            public void onFilesEvicted(Set<String> keys) {
                evicted.addAll(keys);
            }
        });
        cache.getFile("a"); // used again: now the newest
        cache.acquire("b"); // in use: kept
        cache.setMaxSize(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Waits.until(() -> !evicted.isEmpty(), 60000, false);
        // 500 bytes over a 400 limit: files go, least recently used first and not the held one,
        // until half of the limit is left.
        assertEquals(new HashSet<>(java.util.Arrays.asList("c", "d", "e")), evicted);
        assertTrue(cache.getFileIfAvailable("a").exists());
        assertNull(cache.getFileIfAvailable("c"));
        assertTrue(cache.getFileIfAvailable("b").exists());
        cache.release("b");
        Waits.until(() -> !new File(dir, "c").exists(), 60000, false);
        assertFalse(new File(dir, "c").exists());
    }

    @Test
    public void cacheEntriesAreKeptByTypeAndRemovedByKey() {
        SqlCacheStore store = SqlCacheStore.getInstance(context);
        store.put(new CacheEntry("k1", "video/mp4", 1000, 1, "{}"));
        store.put(new CacheEntry("k2", "video/mp4", 2000, 1, "{}"));
        assertEquals(1000, store.get("k1", 1).contentLength);
        assertNull(store.get("k1", 0));
        Set<String> keys = new HashSet<>();
        keys.add("k1");
        store.removeByKeys(keys, 1);
        // The table's name and columns are hidden: there is no table, so what is gone from
        // memory is gone.
        assertNull(store.get("k1", 1));
        assertEquals(2000, store.get("k2", 1).contentLength);
    }
}
