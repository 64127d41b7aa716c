package com.calsator.download;

/**
 * The default uncaught-exception handler while crash capture runs: it hands the exception to the
 * CrashReporter, then to the handler that was there before (which ends the process).
 */
public final class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final CrashReporter reporter;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashExceptionHandler(CrashReporter reporter, Thread.UncaughtExceptionHandler previous) {
        this.reporter = reporter;
        // started again (a new Application in the same VM): keep the handler the first start found
        this.previous = previous instanceof CrashExceptionHandler ? ((CrashExceptionHandler) previous).previous : previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            reporter.onCrash(System.currentTimeMillis(), thread, ex);
        } catch (Throwable t) {
            DebugLogger.logDebugExtended();
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
