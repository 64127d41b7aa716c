package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.HandlerThread;

/** Stand-in for the vivo ad SDK's worker thread (outside the program): runs a task there after a delay. */
public class WorkerThread {
    private static Handler handler;

    public static synchronized void runOnWorkerThread(Runnable runnable, long delayMillis) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("VADWorker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.postDelayed(runnable, delayMillis);
    }
}
