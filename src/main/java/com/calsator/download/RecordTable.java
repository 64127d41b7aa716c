/*
 * Table of TimedRecord rows in which insert writes a record only when no row already matches its
 * content, then runs a follow-up SQL statement on the table.
 */
package com.calsator.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;

public final class RecordTable extends BaseTable<TimedRecord> {
    public RecordTable() {
        super(StringDecoder.decode(""));
    }

    /**
     * Declares four columns; toContentValues fills only two of them.
     */
    @Override
    protected final HashMap<String, String> getColumns() {
        HashMap<String, String> columns = new HashMap<>();
        columns.put(StringDecoder.decode(""), StringDecoder.decode(""));
        columns.put(StringDecoder.decode(""), StringDecoder.decode(""));
        columns.put(StringDecoder.decode(""), StringDecoder.decode(""));
        columns.put(StringDecoder.decode(""), StringDecoder.decode(""));
        return columns;
    }

    @Override
    protected final ContentValues toContentValues(TimedRecord data) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), data.content);
        values.put(StringDecoder.decode(""), data.timestamp);
        return values;
    }

    /**
     * Counts rows whose selection matches the content. A null db or empty content is false, and a
     * failed query leaves count at 0, which also reads as false.
     */
    public final boolean exists(SQLiteDatabase db, String content) {
        int count = 0;
        boolean exists;
        if (db != null && !TextUtils.isEmpty(content)) {
            try {
                Cursor cursor = db.query(this.tableName, null, StringDecoder.decode(""), new String[]{content}, null, null, null);
                count = cursor.getCount();
                cursor.close();
            } catch (Exception e) {
                DebugLogger.logDebugExtended();
            }

            exists = count > 0;
        } else {
            exists = false;
        }

        return exists;
    }

    @Override
    public final void insert(SQLiteDatabase db, TimedRecord data) {
        // De-duplicates by content, e.g. inserting the same content twice writes one row, and the
        // second call also skips the follow-up statement.
        if (data != null && !this.exists(db, data.content)) {
            super.insert(db, data);

            try {
                // Follow-up statement built from decoded fragments around the table name; its
                // failure is logged and otherwise ignored.
                db.execSQL(StringDecoder.decode("") + this.tableName + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + this.tableName + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + "" + StringDecoder.decode(""));
            } catch (Exception e) {
                DebugLogger.logDebugExtended();
            }

        }
    }
}
