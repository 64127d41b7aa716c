/*
 * Turns a crash callback into a sent report. It builds the base CrashReport and appends a log
 * line, lets the DataCollectorManager collector for c.ؠ add its data, then hands the JSON to
 * CrashReportSender.
 */
package com.calsator.download;

import android.content.Context;

import com.bytedance.tea.crash.c;

public final class CrashHandler implements CrashReporter {
    private Context context;

    @Override
    public final void onCrash(long timestamp, Thread currentThread, Throwable ex) {
        CrashReport report = CrashReport.create(timestamp, this.context, currentThread, ex);
        // Logs the name of the thread running this handler, which can differ from the
        // currentThread argument.
        FileUtils.appendReportLog(this.context, c.ؠ.j, Thread.currentThread().getName());
        CrashReport report2 = DataCollectorManager.getInstance().collect(c.ؠ, report);
        CrashReportSender.getInstance().send(report2.toJson());
    }

    public CrashHandler(Context context) {
        this.context = context;
    }
}
