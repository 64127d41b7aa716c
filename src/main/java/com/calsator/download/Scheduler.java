package com.calsator.download;

/**
 * Looks up other addresses for a failed url; the loader gets them, now or later.
 * Returns whether the lookup was taken.
 */
public interface Scheduler {
    boolean schedule(TagLoader loader);
}
