package com.calsator.download;

/**
 * The type of AnrReporter.logObserver, the watch of the system's ANR trace directory; nothing in the tree builds one.
 */
public final class LogFileObserver {
}
