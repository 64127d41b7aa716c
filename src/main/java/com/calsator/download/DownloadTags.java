package com.calsator.download;

import org.json.JSONObject;

/**
 * The extra text kept with an ad's download: which ad and how it was started.
 */
public final class DownloadTags {
    private DownloadTags() {
    }

    public static String getTagFrom(String adId, String url, boolean enabled, String linkMode) {
        JSONObject tag = new JSONObject();
        try {
            tag.put("ad_id", adId);
            tag.put("url", url);
            tag.put("enabled", enabled);
            tag.put("link_mode", linkMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag.toString();
    }
}
