package com.calsator.download;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Debug;

/**
 * Reads Debug.MemoryInfo totals that are only available from API 19; older versions return -1.
 */

public final class MemoryInfoHelper {

    static MemoryReader reader;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            reader = new MemoryReaderApi19();
        } else {
            reader = new MemoryReader();
        }
    }

    public static int getPrivateClean(Debug.MemoryInfo info) {
        return reader.getPrivateClean(info);
    }

    public static int getSharedClean(Debug.MemoryInfo info) {
        return reader.getSharedClean(info);
    }

    public static int getSwappablePss(Debug.MemoryInfo info) {
        return reader.getSwappablePss(info);
    }

    static class MemoryReader {

        public int getPrivateClean(Debug.MemoryInfo info) {
            return -1;
        }

        public int getSharedClean(Debug.MemoryInfo info) {
            return -1;

        }

        public int getSwappablePss(Debug.MemoryInfo info) {
            return -1;
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    static final class MemoryReaderApi19 extends MemoryReader {

        @Override
        public final int getPrivateClean(Debug.MemoryInfo info) {
            return info.getTotalPrivateClean();

        }

        @Override
        public final int getSharedClean(Debug.MemoryInfo info) {
            return info.getTotalSharedClean();

        }

        @Override
        public final int getSwappablePss(Debug.MemoryInfo info) {
            return info.getTotalSwappablePss();

        }
    }
}
