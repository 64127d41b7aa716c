package com.qq.e.comm.util;

import android.util.Log;

/** Stand-in for the second ad SDK's logger (outside the program): logs under one tag. */
public class GDTLogger {
    public static final String TAG = "GDTLogger";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void report(String msg) {
        Log.e(TAG, msg);
    }

    public static void report(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
