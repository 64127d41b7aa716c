package com.calsator.download;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background runs and small value helpers of the id readers.
 */
final class AsyncUtils {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AsyncUtils() {
    }

    /**
     * Runs the task on the given executor, or on the readers' own background thread.
     */
    static void execute(Executor target, Runnable task) {
        (target != null ? target : executor).execute(task);
    }

    static void runAsync(String name, Runnable task) {
        new Thread(task, name).start();
    }

    /**
     * Puts the value unless it is empty.
     */
    static void put(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
