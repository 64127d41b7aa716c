package com.calsator.download;

/**
 * Runs the crash reporter's repeated checks on its background thread.
 */
public final class LooperPrinterHub {
    private static final LooperPrinterHub instance = new LooperPrinterHub();

    public static LooperPrinterHub getInstance() {
        return instance;
    }

    /** Runs the task after delay, then again every interval, times in all. */
    public void schedule(long delayMillis, final Runnable task, final int times, final long intervalMillis) {
        if (times <= 0) {
            return;
        }
        BackgroundHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    DebugLogger.logDebugExtended();
                }
                schedule(intervalMillis, task, times - 1, intervalMillis);
            }
        }, delayMillis);
    }
}
