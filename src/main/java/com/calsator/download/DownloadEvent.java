package com.calsator.download;

import org.json.JSONObject;

/**
 * One event of the download engine as the ad side logs and reports it: its category, its name
 * and its fields.
 */
public class DownloadEvent {
    public final String category;
    public final String name;
    public final JSONObject params;

    public DownloadEvent(String category, String name, JSONObject params) {
        this.category = category;
        this.name = name;
        this.params = params;
    }

    @Override
    public String toString() {
        return category + " " + name + " " + params;
    }
}
