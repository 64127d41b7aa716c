package com.calsator.download;

import android.content.Context;

import com.bytedance.tea.crash.c;

/**
 * Collects the common info of custom-event reports.
 */
final class EventCollector extends ReportDataCollector {
    EventCollector(Context context, ActivityTracker2 activityTracker, AppInfo appInfo) {
        super(c.ޅ, context, activityTracker, appInfo);
    }
}
