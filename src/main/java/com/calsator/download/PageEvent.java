package com.calsator.download;

import static com.calsator.download.StringDecoder.decode;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page event with a category, parameters and a sticky flag.
 */
public final class PageEvent extends EventRecord {
    public String category;

    /**
     * Parameters as a JSON object string.
     */
    protected String params;

    private boolean sticky;

    /**
     * Constructs a {@link PageEvent}.
     *
     * @param category  category of the event
     * @param sticky    sticky flag, stored as 1 or 0
     * @param params    parameters as a JSON object string
     */
    public PageEvent(final String category, boolean sticky, final String params) {
        this.category = category;
        this.sticky = sticky;
        this.params = params;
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
        category = cursor.getString(4);
        params = cursor.getString(5);
        sticky = cursor.getInt(6) == 1;
        referrer = cursor.getString(7);
        extraInfo = cursor.getString(8);
        return this;
    }

    @Override
    protected final void fillContentValues(@NonNull final ContentValues values) {
        values.put(decode(""), timestamp);
        values.put(decode(""), recordId);
        values.put(decode(""), sessionId);
        values.put(decode(""), tag);
        values.put(decode(""), category);
        values.put(decode(""), params);
        values.put(decode(""), sticky ? 1 : 0);
        values.put(decode(""), referrer);
        values.put(decode(""), extraInfo);
    }

    @Override
    protected final void fillJson(@NonNull final JSONObject object) throws JSONException {
        object.put(decode(""), timestamp);
        object.put(decode(""), recordId);
        object.put(decode(""), sessionId);
        object.put(decode(""), tag);
        object.put(decode(""), category);
        object.put(decode(""), params);
        object.put(decode(""), sticky);
        object.put(decode(""), referrer);
        object.put(decode(""), extraInfo);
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
        object.put(decode(""), category);
        if (sticky) {
            object.put(decode(""), 1);
        }
        if (!TextUtils.isEmpty(params)) {
            object.put(decode(""), new JSONObject(params));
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
        tag = object.optString(decode(""), null);
        category = object.optString(decode(""), null);
        params = object.optString(decode(""), null);
        sticky = object.optBoolean(decode(""), false);
        referrer = object.optString(decode(""), null);
        extraInfo = object.optString(decode(""), null);
        return this;
    }

    @NonNull
    @Override
    final String getEventName() {
        return decode("");
    }

    @Override
    protected final String getSessionLabel() {
        return category;
    }
}
