package com.calsator.download;

public final class AppConstants {
    /**
     * Ends the channel comment that the channel tool writes at the end of an APK:
     * [channel][2-byte little-endian length][MAGIC].
     */
    public static final byte[] MAGIC = {'#', 'C', 'H', 'A', 'N', 'N', 'E', 'L'};

    private AppConstants() {
    }
}
