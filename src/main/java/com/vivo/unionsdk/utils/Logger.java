package com.vivo.unionsdk.utils;

import android.util.Log;

/**
 * Log helper of the account/pay layer. Debug lines are written only when {@link #DEBUG} is on.
 */
public final class Logger {

    public enum Module {
        CONNECT
    }

    public static boolean DEBUG = false;

    private static Module module;

    private Logger() {
    }

    public static void setModule(Module current) {
        module = current;
    }

    private static String line(String msg) {
        return module == null ? String.valueOf(msg) : "[" + module + "] " + msg;
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, line(msg));
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (DEBUG) {
            Log.d(tag, line(msg), t);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, line(msg));
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, line(msg), t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, line(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, line(msg), t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, line(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, line(msg), t);
    }

    // Short forms, as the connection classes call them.
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        info(tag, msg, t);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    // Forms used by the manifest self-check.
    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
