package com.calsator.download;

/**
 * Hidden-string entry point. The project keeps its strings hidden on purpose:
 * this class decodes nothing and returns the text it is given, unchanged.
 */
public final class StringDecryptor {
    public static String decrypt(String s) {
        return s;
    }

    public static String decrypt(String s, String key) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
