/*
 * Lazily creates one process-wide AnrReporter, using double-checked locking on a volatile field.
 * Only the Context passed to the first call is used; later arguments are ignored.
 */
package com.calsator.download;

import android.content.Context;

public class AnrReporterHolder {
    private static volatile AnrReporterHolder instance;
    final public AnrReporter reporter;

    public static AnrReporterHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (AnrReporterHolder.class) {
                if (instance == null) {
                    instance = new AnrReporterHolder(context);
                }
            }
        }
        return instance;
    }
    private AnrReporterHolder(Context context) {
        reporter = new AnrReporter(context);
    }
}
