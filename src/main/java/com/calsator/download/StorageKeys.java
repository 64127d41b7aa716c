package com.calsator.download;

public final class StorageKeys {

    public static final String KEY_PRIMARY = XorDecoder.decode("", "");

    public static final String KEY_SECONDARY = XorDecoder.decode("", "");

    public static final String KEY_TERTIARY = XorDecoder.decode("", "");

    public static final String KEY_QUATERNARY = XorDecoder.decode("", "");

    public static final String KEY_QUINARY = XorDecoder.decode("", "");

    public static String KEY_SENARY = XorDecoder.decode("", "");
}
