/*
 * Polls for an ANR trace file and hands it to the owning AnrReporter until that reporter accepts a
 * report. The constructor records the file's modification time, pauses briefly, and passes two
 * jobs to LooperPrinterHub: one that resets the done flag and this task itself. Each run exits at
 * once when done is set, which happens only when reportAnr returns true.
 */
package com.calsator.download;

import java.io.File;

public final class AnrCheckTask implements Runnable {
    /**
     * Written by run and by the reset job; volatile so a write made on one thread is seen by the
     * next run.
     */
    volatile boolean done = false;
    private long lastModified;
    private final AnrReporter owner;
    private Runnable clearDoneFlag = new Runnable() {
        @Override
        public final void run() {
            AnrCheckTask.this.done = false;
        }
    };

    public AnrCheckTask(AnrReporter reporter) {
        this.owner = reporter;
        File anrFile = new File(StringDecoder.decode(""));
        // A missing file gives 0 instead of an error.
        this.lastModified = anrFile.exists() ? anrFile.lastModified() : 0;
        TaskUtils.pause(2L);
        LooperPrinterHub.getInstance().schedule(4500L, this.clearDoneFlag, 1, 0L);
        LooperPrinterHub.getInstance().schedule(5000L, this, 40, 5000L);
    }
    @Override
    public final void run() {
        if (this.done) {
            return;
        }
        File file = new File(StringDecoder.decode(""));
        File anrFile = null;
        // Code 100 means no readable trace file. It becomes 200 only when the file exists and can
        // be read, and reportAnr parses the file only for 200.
        int code = 100;
        boolean anrFileExists = file.exists();
        if (anrFileExists && file.canRead()) {
            anrFile = file;
            code = 200;
        }
        // The path is null whenever no readable file was found. The value 25 is passed to
        // reportAnr as maxWaitMs, which it hands to the process error-state lookup.
        if (this.owner.reportAnr(code, anrFile == null ? null : StringDecoder.decode(""), (int) 25)) {
            this.done = true;
        }
    }
}
