package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;

/** Stand-in for the vivo ad SDK's reports to its ad server (outside the program): each report becomes a log line. */
public class ReportUtil {
    private static final String TAG = "ReportUtil";

    public static void report(String event, ADItemData data) {
        VADLog.i(TAG, event + (data == null ? "" : " [" + data.getAdId() + "]"));
    }

    public static void reportMaterialRequest(String source, ADItemData data, int success) {
        report("material " + source + " " + success, data);
    }

    public static void reportSplashAdLink(String source, String json, int position, ADItemData data) {
        report("splash link " + source + " " + position + " " + json, data);
    }
}
