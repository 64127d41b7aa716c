package com.calsator.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件记录
 */
public final class PageEventRecord extends EventRecord {

    public String category;
    public String action;
    private String label;
    private long value;
    private long duration;
    private String extraJson;

    PageEventRecord() {
        super();
    }

    public PageEventRecord(String tag, String label, String category, long value, long duration, String extraJson){
        this.label = tag;
        this.category = label;
        this.action = category;
        this.value = value;
        this.duration = duration;
        this.extraJson = extraJson;
    }

    @NonNull
    @Override
    public EventRecord fromCursor(@NonNull Cursor cursor) {
        timestamp = cursor.getLong(0);
        recordId = cursor.getLong(1);
        sessionId = cursor.getString(2);
        tag = cursor.getString(3);
        label = cursor.getString(4);
        category = cursor.getString(5);
        value = cursor.getInt(6);
        duration = cursor.getInt(7);
        extraJson = cursor.getString(8);
        action = cursor.getString(9);
        referrer = cursor.getString(10);
        extraInfo = cursor.getString(11);
        return this;
    }

    @Override
    protected void fillContentValues(@NonNull ContentValues values) {
        values.put(StringDecoder.decode(""), timestamp);
        values.put(StringDecoder.decode(""), recordId);
        values.put(StringDecoder.decode(""), sessionId);
        values.put(StringDecoder.decode(""), tag);
        values.put(StringDecoder.decode(""), label);
        values.put(StringDecoder.decode(""), category);
        values.put(StringDecoder.decode(""), value);
        values.put(StringDecoder.decode(""), duration);
        values.put(StringDecoder.decode(""), extraJson);
        values.put(StringDecoder.decode(""), action);
        values.put(StringDecoder.decode(""), referrer);
        values.put(StringDecoder.decode(""), extraInfo);

    }

    @Override
    protected void fillJson(@NonNull JSONObject json) throws JSONException {

        json.put(StringDecoder.decode(""), timestamp);
        json.put(StringDecoder.decode(""), recordId);
        json.put(StringDecoder.decode(""), sessionId);
        json.put(StringDecoder.decode(""), tag);
        json.put(StringDecoder.decode(""), label);
        json.put(StringDecoder.decode(""), category);
        json.put(StringDecoder.decode(""), value);
        json.put(StringDecoder.decode(""), duration);
        json.put(StringDecoder.decode(""), extraJson);
        json.put(StringDecoder.decode(""), action);
        json.put(StringDecoder.decode(""), referrer);
        json.put(StringDecoder.decode(""), extraInfo);
    }

    @Override
    protected JSONObject buildJson() throws JSONException {

        JSONObject custom = null;
        if (!TextUtils.isEmpty(extraJson)) {
            custom = new JSONObject(extraJson);
        }
        if (custom == null) {
            custom = new JSONObject();
        }
        custom.put(StringDecoder.decode(""), timestamp);
        custom.put(StringDecoder.decode(""), recordId);
        custom.put(StringDecoder.decode(""), sessionId);
        if (!TextUtils.isEmpty(tag)) {
            custom.put(StringDecoder.decode(""), tag);
        }
        custom.put(StringDecoder.decode(""), label);
        custom.put(StringDecoder.decode(""), category);
        custom.put(StringDecoder.decode(""), value);
        custom.put(StringDecoder.decode(""), duration);
        custom.put(StringDecoder.decode(""), action);
        custom.put(StringDecoder.decode(""), formattedTime);
        if (!TextUtils.isEmpty(referrer)) {
            custom.put(StringDecoder.decode(""), referrer);
        }

        if (!TextUtils.isEmpty(extraInfo)) {
            custom.put(StringDecoder.decode(""), extraInfo);
        }
        return custom;
    }

    @Override
    protected EventRecord readJson(@NonNull JSONObject json) {
        timestamp = json.optLong(StringDecoder.decode(""), 0);
        recordId = json.optLong(StringDecoder.decode(""), 0);
        sessionId = json.optString(StringDecoder.decode(""), null);
        tag = json.optString(StringDecoder.decode(""), null);
        label = json.optString(StringDecoder.decode(""), null);
        category = json.optString(StringDecoder.decode(""), null);
        value = json.optLong(StringDecoder.decode(""), 0);
        duration = json.optLong(StringDecoder.decode(""), 0);
        extraJson = json.optString(StringDecoder.decode(""), null);
        action = json.optString(StringDecoder.decode(""), null);
        referrer = json.optString(StringDecoder.decode(""), null);
        extraInfo = json.optString(StringDecoder.decode(""), null);
        return this;
    }

    @NonNull
    @Override
    final String getEventName() {
        return StringDecoder.decode("");
    }

    @Override
    protected String[] fieldNames() {
        return new String[]{
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")
        };
    }

    @Override
    protected final String getSessionLabel() {
        return category + StringDecoder.decode("") + action;
    }
}
