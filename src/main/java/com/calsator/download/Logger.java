package com.calsator.download;

import android.util.Log;

public final class Logger {

    private static final String TAG = StringDecryptor.decrypt("Cnxn");

    private static String prefixedTag(String tag) {
        return new StringBuilder(TAG).append(tag).toString();
    }

    public static int verbose(String tag, String msg) {
        return Log.v(prefixedTag(tag), msg);
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        return Log.v(prefixedTag(tag), msg, tr);
    }

    public static int d(String tag, String msg) {
        return Log.d(prefixedTag(tag), msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return Log.d(prefixedTag(tag), msg, tr);
    }

    public static int info(String tag, String msg) {
        return Log.i(prefixedTag(tag), msg);
    }

    public static int info(String tag, String msg, Throwable tr) {
        return Log.i(prefixedTag(tag), msg, tr);
    }

    public static int warn(String tag, String msg) {
        return Log.w(prefixedTag(tag), msg);
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return Log.w(prefixedTag(tag), msg, tr);
    }

    public static int e(String tag, String msg) {
        return Log.e(prefixedTag(tag), msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(prefixedTag(tag), msg, tr);
    }
}
