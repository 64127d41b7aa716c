/*
 * Manages a directory of cached files keyed by file name, tracked in an access-ordered map whose
 * iteration runs from least to most recently used. At construction, a background task loads files
 * already on disk, oldest modification time first. getFile registers new keys and tells listeners.
 * New keys and size changes restart a 10-second timer on the main thread, which then posts
 * eviction to a background executor. Eviction walks entries in LRU order, skips keys held through
 * acquire, renames victims under the write lock, reports the evicted keys, and deletes the renamed
 * files later. clearAll also cancels preloads and clears type-0 records in SqlCacheStore.
 */
package com.bytedance.sdk.openadsdk.filecache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.preload.PreloadManager;
import com.bytedance.sdk.openadsdk.preload.SdkConfig;
import com.bytedance.sdk.openadsdk.database.SqlCacheStore;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileCache extends Cache {

    /**
     * The third argument turns on access order, so get moves an entry to the end and iteration
     * begins at the least recently used.
     */
    private final LinkedHashMap<String, File> entries = new LinkedHashMap<>(0, 0.75f, true);
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
    /**
     * A concurrent set, so listeners can be added while notifications iterate over it; a listener
     * added twice is stored once.
     */
    private final Set<EvictionListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<EvictionListener, Boolean>());
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private volatile long maxSize = 100 * 1024 * 1024L;
    /**
     * Once the total exceeds the limit, eviction continues down to limit * ratio; a 100 MiB limit
     * trims down to 50 MiB.
     */
    private volatile float trimRatio = 0.5f;
    private final ReferenceCounter refCounter = new ReferenceCounter();
    /**
     * Runs on the main looper only to hand eviction to the background executor. maxSize is read
     * when the task runs, so the latest setMaxSize applies.
     */
    private final Runnable trimTask = new Runnable() {
        @Override
        public void run() {
            ExecutorManager.getInstance().postBackup(new Runnable() {
                @Override
                public void run() {
                    evictToSize(maxSize);
                }
            }, 1);
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final File cacheDir;

    /**
     * Throws IOException when the directory is null, missing, not a directory, unreadable or
     * unwritable, with each check's result in the message. Loading existing files is posted in the
     * background, so the constructor returns before they are tracked.
     */
    public FileCache(File cacheDir) throws IOException {
        if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory()
                || !cacheDir.canRead() || !cacheDir.canWrite()) {
            String errorDetail;
            if (cacheDir == null) {
                errorDetail = StringDecryptor.decode("");
            } else {
                errorDetail = StringDecryptor.decode("")
                        + cacheDir.exists() + StringDecryptor.decode("")
                        + cacheDir.isDirectory() + StringDecryptor.decode("")
                        + cacheDir.canRead() + StringDecryptor.decode("")
                        + cacheDir.canWrite();
            }
            throw new IOException(StringDecryptor.decode("") + errorDetail);
        }
        this.cacheDir = cacheDir;
        ExecutorManager.getInstance().postBackup(new Runnable() {
            @Override
            public void run() {
                loadExistingFiles();
            }
        }, 5);
    }

    public void addListener(EvictionListener listener) {
        if (listener != null) listeners.add(listener);
    }

    private void loadExistingFiles() {
        writeLock.lock();
        try {
            File[] files = cacheDir.listFiles();
            if (files != null && files.length > 0) {
                final HashMap<File, Long> modified = new HashMap<>(files.length);
                ArrayList<File> list = new ArrayList<>(files.length);
                for (File f : files) {
                    // Subdirectories are skipped; only regular files become entries.
                    if (f.isFile()) {
                        list.add(f);
                        // Modification times are captured once so the sort compares stable values
                        // even if files change during sorting.
                        modified.put(f, f.lastModified());
                    }
                }
                // Oldest files first, so the access order starts from their modification time
                Collections.sort(list, new Comparator() {

                    // Returns the sign of the difference rather than casting the long difference
                    // to int, which could overflow and flip the order.
                    public int compareFiles(File o1, File o2) {
                        long diff = modified.get(o1) - modified.get(o2);
                        if (diff < 0) {
                            return -1;
                        } else if (diff > 0) {
                            return 1;
                        }
                        return 0;
                    }

                    @Override
                    public int compare(Object o, Object o2) {
                        return compareFiles((File) o, (File) o2);
                    }
                });
                // Inserting oldest first makes the oldest files the first eviction candidates.
                for (File f : list) {
                    entries.put(fileKey(f), f);
                }
            }
        } finally {
            writeLock.unlock();
        }
        scheduleTrim();
    }

    /**
     * The new limit takes effect at the next trim, 10 seconds after the latest scheduling call.
     */
    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        scheduleTrim();
    }

    /**
     * Removing the pending task before posting restarts the wait, so a burst of calls leads to one
     * trim 10 seconds after the last call.
     */
    private void scheduleTrim() {
        handler.removeCallbacks(trimTask);
        handler.postDelayed(trimTask, 10000);
    }

    /**
     * The pending trim is dropped, and eviction runs with target 0, which removes every file not
     * held through acquire.
     */
    public void clearAll() {
        PreloadManager.getInstance().cancelAll();
        Context context = SdkConfig.getAppContext();
        if (context != null) {
            SqlCacheStore.getInstance(context).clearType(0);
        }
        handler.removeCallbacks(trimTask);
        ExecutorManager.getInstance().postBackup(new Runnable() {
            @Override
            public void run() {
                evictToSize(0);
            }
        }, 1);
    }

    /**
     * Counts nest: two acquires of a key need two releases before eviction may take its file.
     */
    @Override
    public void acquire(String key) {
        if (!TextUtils.isEmpty(key)) refCounter.retain(key);
    }

    @Override
    public void release(String key) {
        if (!TextUtils.isEmpty(key)) refCounter.release(key);
    }

    @Override
    public File getFile(String key) {
        // an access-ordered map reorders itself on get, so reads take the write lock too
        writeLock.lock();
        // The lock is dropped between lookup and insert, so two callers with the same new key can
        // both register it and both notify listeners.
        File existing = entries.get(key);
        writeLock.unlock();
        if (existing != null) return existing;
        // Only a File object is created and tracked; nothing is written to disk here.
        File file = new File(cacheDir, key);
        writeLock.lock();
        entries.put(key, file);
        writeLock.unlock();
        for (EvictionListener l : listeners) l.onFileCreated(key);
        scheduleTrim();
        return file;
    }

    /**
     * tryLock never blocks, so null can mean the key is unknown or the lock was busy.
     */
    @Override
    public File getFileIfAvailable(String key) {
        if (writeLock.tryLock()) {
            File f = entries.get(key);
            writeLock.unlock();
            return f;
        }
        return null;
    }

    /**
     * A total at or below targetSize returns early, and listeners are not notified. File.length()
     * is 0 for a missing file, so such files add nothing to the total.
     */
    private void evictToSize(long targetSize) {
        Set<File> filesToDelete = new HashSet<>();
        writeLock.lock();
        Set<String> evictedKeys = null;
        try {
            long totalSize = 0;
            for (Map.Entry<String, File> e : entries.entrySet()) {
                totalSize += e.getValue().length();
            }
            if (totalSize <= targetSize) return;
            // With targetSize 100 MiB and a total of 120 MiB, files are evicted in LRU order until
            // the total is at or below 50 MiB.
            long target = (long) (targetSize * trimRatio);
            evictedKeys = new HashSet<>();
            for (Map.Entry<String, File> e : entries.entrySet()) {
                File file = e.getValue();
                // Null or missing files are dropped from tracking without a rename; their length
                // already counted as 0.
                if (file != null && file.exists()) {
                    String key = fileKey(file);
                    if (!refCounter.isRetained(key)) {
                        long length = file.length();
                        // Renamed under the lock, deleted later in the background
                        File toDelete = new File(file.getAbsolutePath() + StringDecryptor.decode(""));
                        // A failed rename leaves the file tracked, and its size still counts
                        // toward the total.
                        if (file.renameTo(toDelete)) {
                            filesToDelete.add(toDelete);
                            totalSize -= length;
                            evictedKeys.add(e.getKey());
                        }
                    }
                } else {
                    evictedKeys.add(e.getKey());
                }
                if (totalSize <= target) break;
            }
            // Keys are removed after the loop because removing them during entrySet iteration
            // would throw ConcurrentModificationException.
            for (String k : evictedKeys) entries.remove(k);
        } catch (Throwable e) {
             e.printStackTrace();
        } finally {
            writeLock.unlock();
        }
        for (EvictionListener listener : listeners) {
            listener.onFilesEvicted(evictedKeys);
        }
        // Renamed files no longer carry their key's name, so a getFile for an evicted key gets a
        // fresh path while the old data is still being deleted.
        ExecutorManager.getInstance().postBackup(new Runnable() {
            @Override
            public void run() {
                for (File file : filesToDelete) {
                    try {
                        file.delete();
                    } catch (Throwable e) {}
                }
            }
        }, 1);
    }

    private String fileKey(File file) {
        return file.getName();
    }

    /**
     * onFileCreated fires from getFile when a key is first registered; onFilesEvicted fires after
     * each eviction pass that gets past the early return.
     */
    public interface EvictionListener {
        void onFileCreated(String key);
        void onFilesEvicted(Set<String> keys);
    }

    /**
     * A key present in the map has a count of at least 1; an absent key counts as zero.
     */
    static final class ReferenceCounter {

        private final Map<String, Integer> counts = new HashMap<>();

        private ReferenceCounter() {}

        final synchronized void retain(String key) {
            if (!TextUtils.isEmpty(key)) {
                Integer c = counts.get(key);
                if (c == null) counts.put(key, 1);
                else counts.put(key, c + 1);
            }
        }

        /**
         * A release with no matching retain is ignored. A count of 1 removes the key, so
         * isRetained can just test presence.
         */
        final synchronized void release(String key) {
            if (!TextUtils.isEmpty(key)) {
                Integer c = counts.get(key);
                if (c == null) return;
                if (c == 1) counts.remove(key);
                else counts.put(key, c - 1);
            }
        }

        final synchronized boolean isRetained(String key) {
            return !TextUtils.isEmpty(key) && counts.containsKey(key);
        }
    }
}
