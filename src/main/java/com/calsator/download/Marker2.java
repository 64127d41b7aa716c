package com.calsator.download;

/**
 * Extra, reporter-specific data that may go with a stats event (the last argument of
 * {@link StatsReporter#report}); the engine's own events pass none.
 */
public interface Marker2 {
}
