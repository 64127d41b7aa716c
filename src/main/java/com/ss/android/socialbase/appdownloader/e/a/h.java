package com.ss.android.socialbase.appdownloader.e.a;

import com.calsator.download.TaskEventListener;

/**
 * Thrown by the binary XML parser of an APK's manifest when the stream is not a document it can
 * read; keeps the parser it came from.
 */
public class h extends Exception {
    public final TaskEventListener parser;

    public h(String message, TaskEventListener parser) {
        super(message);
        this.parser = parser;
    }
}
