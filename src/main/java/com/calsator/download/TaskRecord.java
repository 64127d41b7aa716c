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
    protected final String[] describeFields() {
        final String[] descriptors = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        return descriptors;
    }

    @Override
    @NonNull
    public final EventRecord readCursor(@NonNull final Cursor cursor) {
        this.id = cursor.getLong(0);
        this.downloadId = cursor.getLong(1);
        this.mimeType = cursor.getString(2);
        this.localPath = cursor.getString(3);
        this.url = cursor.getString(4);
        this.extra = cursor.getString(5);
        this.totalLength = cursor.getLong(6);
        this.status = cursor.getInt(7);
        return this;
    }

    @Override
    protected final void toContentValues(@NonNull final ContentValues values) {
        values.put(StringDecoder.decode(""), this.id);
        values.put(StringDecoder.decode(""), this.downloadId);
        values.put(StringDecoder.decode(""), this.mimeType);
        values.put(StringDecoder.decode(""), this.localPath);
        values.put(StringDecoder.decode(""), this.url);
        values.put(StringDecoder.decode(""), this.extra);
        values.put(StringDecoder.decode(""), this.totalLength);
        values.put(StringDecoder.decode(""), this.status);
    }

    @Override
    protected final void writeJson(@NonNull final JSONObject target) throws JSONException {
        target.put(StringDecoder.decode(""), this.url);
        target.put(StringDecoder.decode(""), this.extra);
        target.put(StringDecoder.decode(""), this.totalLength);
        target.put(StringDecoder.decode(""), this.id);
        target.put(StringDecoder.decode(""), this.mimeType);
        target.put(StringDecoder.decode(""), this.downloadId);
        target.put(StringDecoder.decode(""), this.status);
    }

    @Override
    protected final EventRecord readJson(@NonNull final JSONObject source) {
        this.id = source.optLong(StringDecoder.decode(""), 0);
        this.downloadId = source.optLong(StringDecoder.decode(""), 0);
        this.mimeType = source.optString(StringDecoder.decode(""), null);
        this.url = source.optString(StringDecoder.decode(""), null);
        this.extra = source.optString(StringDecoder.decode(""), null);
        this.totalLength = source.optLong(StringDecoder.decode(""), 0);
        this.status = source.optInt(StringDecoder.decode(""), 0);
        return this;
    }

    @Override
    protected final JSONObject buildJson() throws JSONException {
        JSONObject root = new JSONObject();

        root.put(StringDecoder.decode(""), this.id);
        root.put(StringDecoder.decode(""), this.downloadId);
        root.put(StringDecoder.decode(""), this.mimeType);
        if (!TextUtils.isEmpty(this.localPath)) {
            root.put(StringDecoder.decode(""), this.localPath);
        }

        root.put(StringDecoder.decode(""), StringDecoder.decode(""));
        root.put(StringDecoder.decode(""), 1);

        String nestedKey = StringDecoder.decode("");
        JSONObject nested = new JSONObject();
        nested.put(StringDecoder.decode(""), this.url);
        nested.put(StringDecoder.decode(""), this.extra);
        nested.put(StringDecoder.decode(""), this.status);
        root.put(nestedKey, nested);

        root.put(StringDecoder.decode(""), this.data);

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
