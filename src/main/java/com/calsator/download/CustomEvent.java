package com.calsator.download;

import static com.calsator.download.StringDecoder.decode;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom event with a name and JSON parameters.
 */
public final class CustomEvent extends EventRecord {
    @NonNull
    private String eventName;

    @NonNull
    private String paramsJson;

    public CustomEvent(@NonNull final String eventName, @NonNull final JSONObject params) {
        this.eventName = eventName;
        this.paramsJson = params.toString();
    }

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
        };
    }

    @NonNull
    @Override
    public final EventRecord fromCursor(@NonNull final Cursor cursor) {
        timestamp = cursor.getLong(0);
        recordId = cursor.getLong(1);
        sessionId = cursor.getString(2);
        tag = cursor.getString(3);
        paramsJson = cursor.getString(4);
        eventName = cursor.getString(5);
        return this;
    }

    @Override
    protected final void fillContentValues(@NonNull final ContentValues values) {
        values.put(decode(""), timestamp);
        values.put(decode(""), recordId);
        values.put(decode(""), sessionId);
        values.put(decode(""), tag);
        values.put(decode(""), paramsJson);
        values.put(decode(""), eventName);
    }

    @Override
    protected final void fillJson(@NonNull final JSONObject object) throws JSONException {
        object.put(decode(""), timestamp);
        object.put(decode(""), recordId);
        object.put(decode(""), sessionId);
        object.put(decode(""), tag);
        object.put(decode(""), paramsJson);
        object.put(decode(""), eventName);
    }

    @Override
    protected final JSONObject buildJson() throws JSONException {
        final JSONObject object = new JSONObject();
        object.put(decode(""), timestamp);
        object.put(decode(""), recordId);
        object.put(decode(""), sessionId);
        if (!TextUtils.isEmpty(tag)) {
            object.put(decode(""), tag);
        }
        object.put(decode(""), eventName);
        try {
            final JSONObject params = new JSONObject(paramsJson);
            final Iterator<String> iterator = params.keys();
            while (iterator.hasNext()){
                final String key = iterator.next();
                final Object value = params.get(key);
                if (object.opt(key) != null) {
                    decode("");
                    DebugLog.logDuplicateKey();
                }
                object.put(key, value);
            }
        } catch (final Exception e) {
            decode("");
            DebugLog.logBuildError();
        }
        return object;
    }

    @Override
    protected final EventRecord readJson(@NonNull final JSONObject object) {
        timestamp = object.optLong(decode(""), 0L);
        recordId = object.optLong(decode(""), 0L);
        sessionId = object.optString(decode(""), null);
        tag = object.optString(decode(""), null);
        paramsJson = object.optString(decode(""), null);
        eventName = object.optString(decode(""), null);
        return this;
    }

    @NonNull
    @Override
    final String getEventName() {
        return decode("");
    }

    @Override
    protected final String getSessionLabel() {
        return decode("") + paramsJson + decode("") + eventName;
    }
}
