/*
 * Base for a SQLite table tied to a record type T. Subclasses give the table name, a map from
 * column name to SQL type, and a conversion of T to ContentValues. createTable and insert build on
 * those three.
 */
package com.calsator.download;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseTable<T> {
    protected final String tableName;
    protected final String primaryKey = StringDecoder.decode("");

    protected BaseTable(String name) {
        this.tableName = name;
    }

    protected abstract ContentValues toContentValues(T data);

    protected abstract HashMap<String, String> getColumns();

    /**
     * Builds the create statement by appending each column's name, a space and its type, then a
     * separator. HashMap iteration order fixes the column order, so it is not guaranteed to match
     * insertion order; any failure is printed and the table is not created.
     */
    public final void createTable(SQLiteDatabase db) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            builder.append(this.tableName);
            builder.append(StringDecoder.decode(""));

            HashMap<String, String> cols = this.getColumns();
            Iterator iterator = cols.keySet().iterator();

            while (iterator.hasNext()) {
                String column = (String) iterator.next();
                builder.append(column).append(" ").append(cols.get(column)).append(StringDecoder.decode(""));
            }

            // Drop the trailing separator after the last column
            builder.delete(builder.length() - 1, builder.length());
            // Closing text appended after the trailing separator is removed, then the whole
            // statement runs in one execSQL.
            builder.append(StringDecoder.decode(""));
            db.execSQL(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null db or data does nothing; exceptions are logged and swallowed, and SQLiteDatabase.insert
     * itself reports errors by returning -1, so callers cannot tell whether a row was written.
     */
    public void insert(SQLiteDatabase db, T data) {
        if (db != null && data != null) {
            try {
                db.insert(this.tableName, null, this.toContentValues(data));
            } catch (Exception e) {
                DebugLogger.logDebugExtended();
            }

        }
    }
}
