package com.calsator.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载任务事件记录。
 */
public final class TaskRecord extends EventRecord {

    public long totalLength;
    public String extra;
    public String url;
    public int status;

    @Override
    protected final String[] fieldNames() {
        final String[] descriptors = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        return descriptors;
    }

    @Override
    @NonNull
    public final EventRecord fromCursor(@NonNull final Cursor cursor) {
        this.timestamp = cursor.getLong(0);
        this.recordId = cursor.getLong(1);
        this.sessionId = cursor.getString(2);
        this.tag = cursor.getString(3);
        this.url = cursor.getString(4);
        this.extra = cursor.getString(5);
        this.totalLength = cursor.getLong(6);
        this.status = cursor.getInt(7);
        return this;
    }

    @Override
    protected final void fillContentValues(@NonNull final ContentValues values) {
        values.put(StringDecoder.decode(""), this.timestamp);
        values.put(StringDecoder.decode(""), this.recordId);
        values.put(StringDecoder.decode(""), this.sessionId);
        values.put(StringDecoder.decode(""), this.tag);
        values.put(StringDecoder.decode(""), this.url);
        values.put(StringDecoder.decode(""), this.extra);
        values.put(StringDecoder.decode(""), this.totalLength);
        values.put(StringDecoder.decode(""), this.status);
    }

    @Override
    protected final void fillJson(@NonNull final JSONObject target) throws JSONException {
        target.put(StringDecoder.decode(""), this.url);
        target.put(StringDecoder.decode(""), this.extra);
        target.put(StringDecoder.decode(""), this.totalLength);
        target.put(StringDecoder.decode(""), this.timestamp);
        target.put(StringDecoder.decode(""), this.sessionId);
        target.put(StringDecoder.decode(""), this.recordId);
        target.put(StringDecoder.decode(""), this.status);
    }

    @Override
    protected final EventRecord readJson(@NonNull final JSONObject source) {
        this.timestamp = source.optLong(StringDecoder.decode(""), 0);
        this.recordId = source.optLong(StringDecoder.decode(""), 0);
        this.sessionId = source.optString(StringDecoder.decode(""), null);
        this.url = source.optString(StringDecoder.decode(""), null);
        this.extra = source.optString(StringDecoder.decode(""), null);
        this.totalLength = source.optLong(StringDecoder.decode(""), 0);
        this.status = source.optInt(StringDecoder.decode(""), 0);
        return this;
    }

    @Override
    protected final JSONObject buildJson() throws JSONException {
        JSONObject root = new JSONObject();

        root.put(StringDecoder.decode(""), this.timestamp);
        root.put(StringDecoder.decode(""), this.recordId);
        root.put(StringDecoder.decode(""), this.sessionId);
        if (!TextUtils.isEmpty(this.tag)) {
            root.put(StringDecoder.decode(""), this.tag);
        }

        root.put(StringDecoder.decode(""), StringDecoder.decode(""));
        root.put(StringDecoder.decode(""), 1);

        String nestedKey = StringDecoder.decode("");
        JSONObject nested = new JSONObject();
        nested.put(StringDecoder.decode(""), this.url);
        nested.put(StringDecoder.decode(""), this.extra);
        nested.put(StringDecoder.decode(""), this.status);
        root.put(nestedKey, nested);

        root.put(StringDecoder.decode(""), this.formattedTime);

        return root;
    }

    @Override
    @NonNull
    final String getEventName() {
        final String name = StringDecoder.decode("");
        return name;
    }

    public final boolean isUnknownLength() {
        return this.totalLength == -1;
    }

    public final boolean containsMarker() {
        return this.url.contains(StringDecoder.decode(""));
    }

    @Override
    protected final String getSessionLabel() {
        return super.getSessionLabel() + StringDecoder.decode("") + this.url + StringDecoder.decode("") + this.totalLength;
    }
}
