package com.calsator.download;

import android.content.Context;

import java.io.File;

/**
 * Where crash reports are kept: one directory that reports are saved into and that the upload
 * task scans, and the report log beside it.
 */
public final class StoragePaths {
    private static final String REPORT_DIR = "crash_reports";

    /** The directory reports are saved into. */
    public static File getDataFile(Context context) {
        return new File(context.getFilesDir(), REPORT_DIR);
    }

    /** The directory the upload task scans: the same one. */
    public static File getBaseDir(Context context) {
        return getDataFile(context);
    }

    /** The report log, outside the report directory. */
    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), "crash_report.log");
    }
}
