package com.calsator.download;

/**
 * The engine's feature switches: one bit each, as the host sets them (AppContainer.featureFlags).
 */
public final class FlagUtil {
    private static volatile int flags;

    private FlagUtil() {
    }

    public static void setFlags(int value) {
        flags = value;
    }

    public static boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }
}
