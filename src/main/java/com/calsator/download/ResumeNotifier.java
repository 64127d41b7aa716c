package com.calsator.download;

import android.os.Handler;
import android.os.Looper;

/**
 * Reports that a paused ad download went on, on the main thread.
 */
public final class ResumeNotifier {
    private static final ResumeNotifier INSTANCE = new ResumeNotifier();
    public final Handler handler = new Handler(Looper.getMainLooper());

    private ResumeNotifier() {
    }

    public static ResumeNotifier getInstance() {
        return INSTANCE;
    }
}
