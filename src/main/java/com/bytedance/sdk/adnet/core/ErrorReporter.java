package com.bytedance.sdk.adnet.core;

import com.bytedance.sdk.adnet.util.AdLogger;

public class ErrorReporter {

    public static void logException(Throwable t, String msg) {
        AdLogger.log(null, msg + '\n' + android.util.Log.getStackTraceString(t));
    }

    public static void logWarning(String msg) {
        AdLogger.log(null, msg);
    }

    public static void logError(String msg) {
        AdLogger.log(null, msg);
    }
}
