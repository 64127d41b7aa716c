/*
 * Stores cache entry records by key and integer type in two layers: in-memory maps for types 0 and
 * 1, and a SQLite table opened through DatabaseHelper. Reads check memory first, then query the
 * table and copy a hit into memory. put and clearType change memory at once and queue their
 * database work on a single worker thread, so those writes run in the order they were submitted.
 * removeByKeys updates both layers on the calling thread, and one process-wide instance comes from
 * getInstance.
 */
package com.bytedance.sdk.openadsdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calsator.download.StringDecryptor;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SqlCacheStore {

    private final DatabaseHelper dbHelper;
    /**
     * Compiled on the first insert and reused afterwards; it is only touched inside executor
     * tasks, which run one at a time.
     */
    private volatile SQLiteStatement insertStatement;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SqlCacheStore instance;
    /**
     * Keyed by type; only types 0 and 1 get a map, so any other type skips memory and always goes
     * to the database.
     */
    private final SparseArray<Map<String, CacheEntry>> memoryCaches = new SparseArray<>(2);
    /**
     * Core size 0, maximum 1 and an unbounded queue give at most one worker thread running tasks
     * in FIFO order; the thread ends after 60 seconds idle.
     */
    private final Executor executor = new ThreadPoolExecutor(0, 1,
            60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());

    private SqlCacheStore(Context context) {
        // The application context is kept so the singleton holds no shorter-lived context.
        dbHelper = new DatabaseHelper(context.getApplicationContext());
        memoryCaches.put(0, new ConcurrentHashMap<String, CacheEntry>());
        memoryCaches.put(1, new ConcurrentHashMap<String, CacheEntry>());
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static SqlCacheStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SqlCacheStore.class) {
                if (instance == null) {
                    instance = new SqlCacheStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * An empty key returns null. Any exception during the query also returns null, so a failure
     * looks the same as a miss.
     */
    public CacheEntry get(String key, int type) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Map<String, CacheEntry> typeCache = memoryCaches.get(type);
        CacheEntry entry = typeCache == null ? null : typeCache.get(key);
        if (entry != null) {
            return entry;
        }
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String selection = StringDecryptor.decode("");
            String[] selectionArgs = {key, String.valueOf(type)};
            Cursor cursor = db.query(StringDecryptor.decode(""), null, selection, selectionArgs, null, null, null, StringDecryptor.decode(""));
            if (cursor != null) {
                // Only the first row is read even if the query matches more.
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    String k = cursor.getString(cursor.getColumnIndex(StringDecryptor.decode("")));
                    String path = cursor.getString(cursor.getColumnIndex(StringDecryptor.decode("")));
                    int size = cursor.getInt(cursor.getColumnIndex(StringDecryptor.decode("")));
                    String extra = cursor.getString(cursor.getColumnIndex(StringDecryptor.decode("")));
                    // The type comes from the argument, not from the row.
                    entry = new CacheEntry(k, path, size, type, extra);
                }
                cursor.close();
            }
            // Misses are not remembered, so a later get for the same key queries again.
            if (entry != null && typeCache != null) {
                typeCache.put(key, entry);
            }
            return entry;
        } catch (Throwable t) { return null; }
    }

    /**
     * Memory is updated before the insert is queued, so a get right after put sees the entry even
     * if the row is not written yet.
     */
    public void put(final CacheEntry entry) {
        if (entry == null) {
            return;
        }
        Map<String, CacheEntry> typeCache = memoryCaches.get(entry.type);
        if (typeCache != null) {
            typeCache.put(entry.key, entry);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first insert compiles the statement; later inserts clear the old
                    // bindings before binding positions 1 to 5 again.
                    if (insertStatement == null) {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        insertStatement = db.compileStatement(StringDecryptor.decode(""));
                    } else {
                        insertStatement.clearBindings();
                    }
                    insertStatement.bindString(1, entry.key);
                    insertStatement.bindString(2, entry.mimeType);
                    insertStatement.bindLong(3, entry.contentLength);
                    insertStatement.bindLong(4, entry.type);
                    insertStatement.bindString(5, entry.extra);
                    // Android's bindString throws on a null value; that exception is swallowed
                    // here, so the row is skipped while the memory entry remains.
                    insertStatement.executeInsert();
                } catch (Throwable t) {}
            }
        });
    }

    /**
     * Runs on the calling thread, not the executor, so it is not ordered after inserts that put
     * has queued but not yet run.
     */
    public void removeByKeys(Collection<String> keys, int type) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        String[] args = new String[keys.size() + 1];
        // Starts at -1 because every write uses pre-increment, so the first key lands in slot 0;
        // with keys {a, b} and type 1, args becomes [a, b, "1"].
        int i = -1;
        Map<String, CacheEntry> typeCache = memoryCaches.get(type);
        for (String key : keys) {
            if (typeCache != null) {
                typeCache.remove(key);
            }
            args[++i] = key;
        }
        args[++i] = String.valueOf(type);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // One placeholder per key is built, which is args.length - 1, because the last slot
            // holds the type.
            String where = StringDecryptor.decode("") + buildPlaceholders(args.length - 1)
                    + StringDecryptor.decode("") + StringDecryptor.decode("") + StringDecryptor.decode("");
            db.delete(StringDecryptor.decode(""), where, args);
        } catch (Throwable ignore) {}
    }

    /**
     * A count of zero or less yields an empty string. Otherwise the first piece is appended once
     * and the second piece count - 1 times; count 3 gives one first piece and two repeats, with a
     * starting capacity of 6.
     */
    private String buildPlaceholders(int count) {
        if (count <= 0) return "";
        StringBuilder sb = new StringBuilder(count << 1);
        sb.append(StringDecryptor.decode(""));
        for (int j = 1; j < count; j++) {
            sb.append(StringDecryptor.decode(""));
        }
        return sb.toString();
    }

    /**
     * Memory is cleared at once. The delete is queued behind earlier inserts, so rows from puts
     * made before this call are deleted too.
     */
    public void clearType(final int type) {
        Map<String, CacheEntry> typeCache = memoryCaches.get(type);
        if (typeCache != null) {
            typeCache.clear();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.delete(StringDecryptor.decode(""),
                            StringDecryptor.decode(""),
                            new String[]{String.valueOf(type)});
                } catch (Throwable t) {}
            }
        });
    }
}
