package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how a free-space cleanup went for a download (StorageCleanupTask): the free bytes before and
 * after, the bytes needed, the time spent and waited, and whether there is room now. The figures go to the
 * host's stats reporter, when the host gave one.
 */
public final class DownloadEventHub {
    private static final String TAG = "DownloadEventHub";
    private static final DownloadEventHub INSTANCE = new DownloadEventHub();

    private DownloadEventHub() {
    }

    public static DownloadEventHub getInstance() {
        return INSTANCE;
    }

    public static void report(DownloadRecord info, long freeBefore, long freeAfter, long needed, long costMs, long pauseMs,
                              boolean enough) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("download_id", info.getId());
        fields.put("free_before", freeBefore);
        fields.put("free_after", freeAfter);
        fields.put("needed", needed);
        fields.put("cost_ms", costMs);
        fields.put("pause_ms", pauseMs);
        fields.put("enough", enough ? 1 : 0);
        DebugLog.info(TAG, fields.toString());
        StatsReporter reporter = AppRuntime.networkMonitor;
        if (reporter != null) {
            reporter.report(TAG, "cleanup_space", fields, null);
        }
    }
}
