package com.calsator.download;

/**
 * Starts a check of the kept ad downloads (report type: 1 at the host's start, 5 foreground, 6 background).
 */
public interface ReportListener {
    void start(int reportType);
}
