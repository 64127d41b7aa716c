package com.bytedance.embedapplog.util;

import java.util.Arrays;

/**
 * Stand-in for the analytics SDK's native encryption library, which is not in this tree:
 * its one transform hands the bytes back as they are.
 */
public final class TTEncryptUtils {
    private TTEncryptUtils() {
    }

    public static byte[] ؠ(byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }
}
