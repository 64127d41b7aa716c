package com.vivo.mobilead.util;

/** Stand-in for the vivo ad SDK's public logger (outside the program). */
public class VOpenLog {
    public static void e(String tag, String msg) {
        VADLog.e(tag, msg);
    }
}
