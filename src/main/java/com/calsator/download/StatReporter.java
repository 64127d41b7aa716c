package com.calsator.download;

/** The security SDK's last report round: what ReportTask sent and what the server answered. */
final class StatReporter {
    static String pendingUrl;
    static boolean finished;
    static String extra;
    static int statusCode;

    static String buildReport() {
        return statusCode + ":" + finished + ":" + extra;
    }
}
