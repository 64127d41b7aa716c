/*
 * Describes a download item as a read-only contract. It covers identity and text fields, a start
 * and end time, flags such as ready, enabled, paused, deleted and visible, and raw JSON payloads.
 * It also has header and extra maps and links to StringHolder, CacheEntry and UriResolver values.
 * No state or behavior lives here; implementations supply all of it.
 */
package com.calsator.download;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface DownloadInfo {

    String getName();

    List<String> getTags();

    String getDescription();

    long getStartTime();

    long getEndTime();

    String getIconUrl();

    String getVersion();

    Map<String, String> getExtras();

    boolean isReady();

    boolean isEnabled();

    boolean isPaused();

    String getUrl();

    String getSource();

    JSONObject getJson();

    boolean isDeleted();

    int getPriority();

    String getPackageName();

    boolean isClickable();

    String getPath();

    String getMimeType();

    StringHolder getMeta();

    List<String> getChildren();

    JSONObject getExtraJson();

    int getCount();

    CacheEntry getSpec();

    boolean isVisible();

    UriResolver getStatus();

    Map<String, String> getHeaders();

    /** File name of the download. */
    String getSavePath();

    /** Title shown for the download. */
    String getDownloadUrl();

    boolean isCleanupEnabled();

}
