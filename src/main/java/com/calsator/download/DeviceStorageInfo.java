package com.calsator.download;

import android.content.Context;

import java.io.File;

/**
 * How much storage the app's own data takes.
 */
public final class DeviceStorageInfo {

    /** Bytes under the app's data directory. */
    public static long getAppDataSize(Context context) {
        return sizeOf(new File(context.getApplicationInfo().dataDir));
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
