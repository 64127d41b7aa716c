package com.calsator.download;

import static com.calsator.download.StringDecoder.decode;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action event with a label and a duration.
 */
public final class ActionEvent extends EventRecord {
    public String label;
    public int duration;

    boolean sent; //not saved to db
    volatile boolean flushing;

    @Override
    protected final String[] fieldNames() {
        return new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
        };
    }

    @NonNull
    @Override
    public final EventRecord fromCursor(@NonNull final Cursor cursor) {
        timestamp = cursor.getLong(0);
        recordId = cursor.getLong(1);
        sessionId = cursor.getString(2);
        label = cursor.getString(3);
        duration = cursor.getInt(4);
        referrer = cursor.getString(5);
        extraInfo = cursor.getString(6);
        return this;
    }

    @Override
    protected final void fillContentValues(@NonNull final ContentValues values) {
        values.put(decode(""), timestamp);
        values.put(decode(""), recordId);
        values.put(decode(""), sessionId);
        values.put(decode(""), label);
        values.put(decode(""), duration);
        values.put(decode(""), referrer);
        values.put(decode(""), extraInfo);
    }

    @Override
    protected final void fillJson(@NonNull final JSONObject object) throws JSONException {
        object.put(decode(""), timestamp);
        object.put(decode(""), recordId);
        object.put(decode(""), sessionId);
        object.put(decode(""), referrer);
        object.put(decode(""), extraInfo);
    }

    @Override
    protected final JSONObject buildJson() throws JSONException {
        final JSONObject object = new JSONObject();
        object.put(decode(""), timestamp);
        object.put(decode(""), recordId);
        object.put(decode(""), sessionId);
        if (sent) {
            object.put(decode(""), sent);
        }
        object.put(decode(""), formattedTime);
        if (!TextUtils.isEmpty(referrer)) {
            object.put(decode(""), referrer);
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            object.put(decode(""), extraInfo);
        }
        return object;
    }

    @Override
    protected final EventRecord readJson(@NonNull final JSONObject object) {
        timestamp = object.optLong(decode(""), 0L);
        recordId = object.optLong(decode(""), 0L);
        sessionId = object.optString(decode(""), null);
        referrer = object.optString(decode(""), null);
        extraInfo = object.optString(decode(""), null);
        return this;
    }

    @NonNull
    @Override
    final String getEventName() {
        return decode("");
    }
}
