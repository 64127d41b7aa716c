package com.calsator.download;

import org.json.JSONObject;

/**
 * A saved report read back: its upload URL, its JSON, its key and whether it is sent gzipped.
 */
public final class ResponseData {
    public String message;
    public JSONObject json;
    public String key;
    public boolean success;
}
