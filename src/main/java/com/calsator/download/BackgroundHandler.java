package com.calsator.download;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The crash reporter's background thread.
 */
public final class BackgroundHandler {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("crash-reporter");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
