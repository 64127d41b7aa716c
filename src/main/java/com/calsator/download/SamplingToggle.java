package com.calsator.download;

import com.bytedance.embedapplog.AppLog;

/**
 * Whether the server asked for the counts of sent, failed and dropped events (the success rate).
 */
final class SamplingToggle {
    private static volatile boolean enabled;

    private SamplingToggle() {
    }

    static void setEnabled(boolean on) {
        enabled = on;
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * @return the share, in percent, of the sent packs that are counted
     */
    static long getLimit() {
        return AppLog.getSuccRate();
    }
}
