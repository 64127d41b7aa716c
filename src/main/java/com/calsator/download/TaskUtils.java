package com.calsator.download;

import android.os.SystemClock;

/**
 * Small helpers of the crash reporter's tasks.
 */
public final class TaskUtils {
    /** Sleeps a short while on the calling thread. */
    public static void pause(long millis) {
        SystemClock.sleep(millis);
    }
}
