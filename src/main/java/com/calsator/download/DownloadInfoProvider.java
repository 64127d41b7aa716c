package com.calsator.download;

/**
 * Provides download information.
 */
public interface DownloadInfoProvider {
    String getTitle();

    String getUrl();

    String getFilePath();

    String getFileName();

    String getMimeType();

    String getEtag();

    String getCookie();

    String getReferer();

    String getUserAgent();

    Object getTag();

    int getStatus();

    boolean isPaused();

    boolean isCompleted();
}
