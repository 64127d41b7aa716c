package com.vivo.mobilead.splash.keys;

import com.vivo.mobilead.util.VADLog;

/** Stand-in for the vivo ad SDK's splash-report bookkeeping (outside the program). */
public class SplashReportManager {
    private static final SplashReportManager INSTANCE = new SplashReportManager();

    public static SplashReportManager getInstance() {
        return INSTANCE;
    }

    public void finishReport(String sourceTag) {
        VADLog.i("SplashReportManager", "report finished: " + sourceTag);
    }
}
