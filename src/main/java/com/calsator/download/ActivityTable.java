package com.calsator.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The end of a session: how long its pages were shown.
 */
public class ActivityTable extends EventRecord {
    public long duration;
    public long endTime;

    @Override
    protected final String[] fieldNames() {
        return new String[]{
                "timestamp", "integer primary key",
                "record_id", "integer",
                "session_id", "varchar",
                "tag", "varchar",
                "referrer", "varchar",
                "extra_info", "varchar",
                "duration", "integer",
                "end_time", "integer",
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
        duration = cursor.getLong(6);
        endTime = cursor.getLong(7);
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
        values.put("duration", duration);
        values.put("end_time", endTime);
    }

    @Override
    protected final void fillJson(@NonNull JSONObject json) throws JSONException {
        json.put("timestamp", timestamp);
        json.put("record_id", recordId);
        json.put("session_id", sessionId);
        json.put("tag", tag);
        json.put("referrer", referrer);
        json.put("extra_info", extraInfo);
        json.put("duration", duration);
        json.put("end_time", endTime);
    }

    @Override
    protected final EventRecord readJson(@NonNull JSONObject json) {
        timestamp = json.optLong("timestamp", 0L);
        recordId = json.optLong("record_id", 0L);
        sessionId = json.optString("session_id", null);
        tag = json.optString("tag", null);
        referrer = json.optString("referrer", null);
        extraInfo = json.optString("extra_info", null);
        duration = json.optLong("duration", 0L);
        endTime = json.optLong("end_time", 0L);
        return this;
    }

    @Override
    protected final JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("record_id", recordId);
        json.put("session_id", sessionId);
        if (!TextUtils.isEmpty(tag)) {
            json.put("tag", tag);
        }
        json.put("duration", duration);
        json.put("end_time", endTime);
        json.put("datetime", formattedTime);
        if (!TextUtils.isEmpty(referrer)) {
            json.put("referrer", referrer);
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            json.put("extra_info", extraInfo);
        }
        return json;
    }

    @NonNull
    @Override
    final String getEventName() {
        return "activity_table";
    }
}
