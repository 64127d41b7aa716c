package com.calsator.download;

import android.os.FileObserver;

/**
 * Watches the system's ANR trace directory and reports an ANR when a trace is written.
 */
public final class LogFileObserver extends FileObserver {
    private final AnrReporter reporter;
    private final String dir;

    public LogFileObserver(AnrReporter reporter, String dir) {
        super(dir, CLOSE_WRITE);
        this.reporter = reporter;
        this.dir = dir;
    }

    @Override
    public void onEvent(int event, String path) {
        if (path != null) {
            reporter.reportAnr(200, dir + "/" + path, 25);
        }
    }
}
