package com.uc.crashsdk;

/**
 * Fourth part of the stat upload key; the key itself is not in the program.
 */
public final class ReportScheduler {
    public static byte[] getKeyBytes() {
        return new byte[4];
    }
}
