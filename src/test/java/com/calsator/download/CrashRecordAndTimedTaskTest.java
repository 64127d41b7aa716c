package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crash side's table of uploaded report files, and the analytics side's page record and
 * the timing of its periodic network tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashRecordAndTimedTaskTest {

    @Test
    public void uploadedReportIsNotFoundAgainWithHiddenTableNames() {
        DatabaseManager manager = DatabaseManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.insert(TimedRecord.create("/data/crash/1.log"));
        // The table and its columns are named by hidden strings: no table is made, nothing is found.
        assertFalse(manager.exists("/data/crash/1.log"));
    }

    @Test
    public void pageRecordReadsItsColumnsInOrder() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"a", "b", "c", "d", "e", "f", "g", "h"});
        cursor.addRow(new Object[]{1000L, 7L, "session", "tag", "MainActivity", "{}", -1L, 2});
        cursor.moveToFirst();
        TaskRecord record = new TaskRecord();
        assertSame(record, record.fromCursor(cursor));
        assertEquals(1000L, record.timestamp);
        assertEquals(7L, record.recordId);
        assertEquals("session", record.sessionId);
        assertEquals("tag", record.tag);
        assertEquals("MainActivity", record.url);
        assertTrue(record.isUnknownLength());
        assertEquals(2, record.status);
    }

    /** A periodic task that fails twice, then succeeds. */
    static final class FlakyTask extends TimedTask {
        int calls;

        FlakyTask(Context context) {
            super(context);
        }

        long[] retryIntervals() { return new long[]{1000L, 5000L}; }
        long nextRunTime() { return calls > 2 ? System.currentTimeMillis() + 3600000L : 0L; }
        boolean fetch() { return ++calls > 2; }
        String tag() { return "flaky"; }
        boolean isEnabled() { return false; }
    }

    @Test
    public void timedTaskWaitsItsRetryIntervalsThenItsNextRun() {
        FlakyTask task = new FlakyTask(RuntimeEnvironment.getApplication());
        assertEquals(1000L, task.computeDelay());
        assertEquals(5000L, task.computeDelay());
        long next = task.computeDelay();
        assertTrue(next > 3500000L && next <= 3600000L);
    }
}
