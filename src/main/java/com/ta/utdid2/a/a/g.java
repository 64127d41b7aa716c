package com.ta.utdid2.a.a;

/**
 * String helpers of the device-id code.
 */
public class g {
    public static boolean a(String str) {
        return str == null || str.length() <= 0;
    }

    /** A hash of the string (0 for null). */
    public static int a_5(String str) {
        return str == null ? 0 : str.hashCode();
    }
}
