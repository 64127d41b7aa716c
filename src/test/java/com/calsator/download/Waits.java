package com.calsator.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * The tests' wait for work on other threads: rounds that each idle the main looper if asked, then sleep a
 * step, until the condition holds or the sleeps add up to the time given.
 */
public final class Waits {
    /** The sleep of one round, in milliseconds. */
    public static final long STEP_MILLIS = 10;

    /** Returns whether done holds at the end of the wait. */
    public static boolean until(BooleanSupplier done, long timeoutMillis, boolean idleMainLooper)
            throws InterruptedException {
        for (long slept = 0; slept < timeoutMillis && !done.getAsBoolean(); slept += STEP_MILLIS) {
            if (idleMainLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(STEP_MILLIS);
        }
        return done.getAsBoolean();
    }
}
