package com.pgl.sys.signing;

import android.util.Log;

/**
 * Stand-in for the security SDK's state holder (outside the program): timing off, no ids, and reports
 * become log lines.
 */
public final class b {
    private static final b INSTANCE = new b();

    public static boolean h;

    public boolean a_4;

    public static b a() {
        return INSTANCE;
    }

    public static String b() {
        return "";
    }

    public static String c() {
        return "";
    }

    public void reportNow(String message) {
        Log.i("SecuritySdk", "report " + message);
    }
}
