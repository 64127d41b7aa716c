/*
 * Lazily created singleton that owns the writable database and the single RecordTable. init must
 * run before insert or exists can do anything; until then both see a null table and do nothing.
 */
package com.calsator.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
    private static volatile DatabaseManager instance;
    private RecordTable recordTable;
    private SQLiteDatabase database;

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }

        return instance;
    }

    private DatabaseManager() {
    }

    /**
     * If opening the database fails, database stays null but recordTable is still created, so
     * later calls pass a null database down to the table.
     */
    public final void init(Context context) {
        try {
            CrashDatabaseHelper helper = new CrashDatabaseHelper(context);
            this.database = helper.getWritableDatabase();
        } catch (Throwable e) {
            DebugLogger.logDebugExtended();
        }

        this.recordTable = new RecordTable();
    }

    /**
     * Synchronized so RecordTable's check-then-insert does not interleave with other calls through
     * this manager.
     */
    public final synchronized void insert(TimedRecord data) {
        if (this.recordTable != null) {
            this.recordTable.insert(this.database, data);
        }

    }

    public final synchronized boolean exists(String value) {
        return this.recordTable != null && this.recordTable.exists(this.database, value);
    }
}
