package com.calsator.download;

import com.ss.android.socialbase.downloader.i.h;

/**
 * The network's quality as the last measured download speed shows it (TrafficMonitor measures).
 */
public final class SpeedMonitor {
    private static final SpeedMonitor INSTANCE = new SpeedMonitor();
    private volatile double kbps = -1;

    private SpeedMonitor() {
    }

    public static SpeedMonitor getInstance() {
        return INSTANCE;
    }

    public void record(double kilobytesPerSecond) {
        this.kbps = kilobytesPerSecond;
    }

    /** ֏ unknown or under 150 kB/s, ؠ under 550, ހ under 2000, ށ under 5000, ނ above. */
    public h getSpeedLevel() {
        double value = this.kbps;
        if (value < 150) {
            return h.֏;
        }
        if (value < 550) {
            return h.ؠ;
        }
        if (value < 2000) {
            return h.ހ;
        }
        if (value < 5000) {
            return h.ށ;
        }
        return h.ނ;
    }
}
