package com.calsator.download;

import android.content.Context;

import com.bytedance.tea.crash.c;

/**
 * Collects the common info of Java-crash reports.
 */
final class TeaCrashReporter extends ReportDataCollector {
    TeaCrashReporter(Context context, ActivityTracker2 activityTracker, AppInfo appInfo) {
        super(c.ؠ, context, activityTracker, appInfo);
    }
}
