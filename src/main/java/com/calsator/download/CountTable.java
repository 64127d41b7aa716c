package com.calsator.download;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many events of one name were sent, failed or dropped (the category).
 */
public final class CountTable extends EventRecord {
    public static final String tableName = "count_table";

    public String name;
    public String category;
    public int count;
    public int retryCount;

    public CountTable() {
    }

    public CountTable(String name, String category, int count) {
        this.name = name;
        this.category = category;
        this.count = count;
    }

    @Override
    protected final String[] fieldNames() {
        return new String[]{
                "timestamp", "integer primary key",
                "record_id", "integer",
                "session_id", "varchar",
                "tag", "varchar",
                "referrer", "varchar",
                "extra_info", "varchar",
                "name", "varchar",
                "category", "varchar",
                "count", "integer",
                "retry_count", "integer",
        };
    }

    @NonNull
    @Override
    public final EventRecord fromCursor(@NonNull Cursor cursor) {
        timestamp = cursor.getLong(0);
        recordId = cursor.getLong(1);
        sessionId = cursor.getString(2);
        tag = cursor.getString(3);
        referrer = cursor.getString(4);
        extraInfo = cursor.getString(5);
        name = cursor.getString(6);
        category = cursor.getString(7);
        count = cursor.getInt(8);
        retryCount = cursor.getInt(9);
        return this;
    }

    @Override
    protected final void fillContentValues(@NonNull ContentValues values) {
        values.put("timestamp", timestamp);
        values.put("record_id", recordId);
        values.put("session_id", sessionId);
        values.put("tag", tag);
        values.put("referrer", referrer);
        values.put("extra_info", extraInfo);
        values.put("name", name);
        values.put("category", category);
        values.put("count", count);
        values.put("retry_count", retryCount);
    }

    @Override
    protected final void fillJson(@NonNull JSONObject json) throws JSONException {
        json.put("timestamp", timestamp);
        json.put("record_id", recordId);
        json.put("session_id", sessionId);
        json.put("tag", tag);
        json.put("referrer", referrer);
        json.put("extra_info", extraInfo);
        json.put("name", name);
        json.put("category", category);
        json.put("count", count);
        json.put("retry_count", retryCount);
    }

    @Override
    protected final EventRecord readJson(@NonNull JSONObject json) {
        timestamp = json.optLong("timestamp", 0L);
        recordId = json.optLong("record_id", 0L);
        sessionId = json.optString("session_id", null);
        tag = json.optString("tag", null);
        referrer = json.optString("referrer", null);
        extraInfo = json.optString("extra_info", null);
        name = json.optString("name", null);
        category = json.optString("category", null);
        count = json.optInt("count", 0);
        retryCount = json.optInt("retry_count", 0);
        return this;
    }

    @Override
    protected final JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("category", category);
        json.put("count", count);
        json.put("retry_count", retryCount);
        json.put("datetime", formattedTime);
        return json;
    }

    @NonNull
    @Override
    final String getEventName() {
        return tableName;
    }
}
