package com.vivo.mobilead.util;

import android.util.Log;

/** Stand-in for the vivo ad SDK's logger (outside the program): logs under one tag, with the caller's tag in the message. */
public class VADLog {
    public static final String TAG = "VADLog";

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
