package com.vivo.unionsdk.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON answer of a request sent through {@link HttpClient}.
 */
public abstract class ResponseParser {
    protected final Context context;

    public ResponseParser(Context context) {
        this.context = context;
    }

    public abstract ResponseData parse(JSONObject json) throws JSONException;
}
