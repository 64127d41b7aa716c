package com.bytedance.sdk.openadsdk.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsator.download.Waits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutorManagerTest {

    @Test
    public void tasksRunOnThePoolsAndTheScheduler() throws Exception {
        final CountDownLatch done = new CountDownLatch(4);
        Runnable task = new Runnable() {
            public void run() {
                done.countDown();
            }
        };
        ExecutorManager executors = ExecutorManager.getInstance();
        executors.postMain(task, 5);
        executors.postBackup(task, 5);
        executors.postCached(task, 5);
        long start = System.nanoTime();
        executors.schedule(task, 200);
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));
    }

    @Test
    public void everyTaskPostedToTheCachedPoolRunsWhenMoreArriveThanItsThreads() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(9);
        try {
            for (int i = 0; i < 9; i++) {
                ExecutorManager.getInstance().postCached(new Runnable() {
                    public void run() {
                        try {
                            release.await();
                        } catch (InterruptedException ignored) {
                        }
                        done.countDown();
                    }
                }, 5);
            }
        } finally {
            release.countDown();
        }
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    @Test
    public void theLimitedPoolRunsOneTaskAtATimeHighestPriorityFirst() throws Exception {
        // Up to two threads, but no core thread and an unbounded queue: a second thread is never made.
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(4);
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger most = new AtomicInteger();
        for (final int priority : new int[]{7, 1, 9, 5}) {
            ExecutorManager.getInstance().executeLimited(new Runnable() {
                public void run() {
                    most.accumulateAndGet(running.incrementAndGet(), Math::max);
                    try {
                        release.await();
                    } catch (InterruptedException ignored) {
                    }
                    order.add(priority);
                    running.decrementAndGet();
                    done.countDown();
                }
            }, priority);
            Waits.until(() -> running.get() == 1, 60000, false); // the first task holds the thread
        }
        release.countDown();
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals(1, most.get());
        assertEquals(Arrays.asList(7, 9, 5, 1), order);
    }
}
