/*
 * Creates the pools ExecutorManager keeps, each with its own NamedThreadFactory and a rejection
 * handler that does nothing. The queues are static and made once, so a pool created again by a
 * later call shares the queue object of the one before it. Main, backup and limited pools use
 * priority queues, whose elements are compared, which is why ExecutorManager wraps runnables in
 * PriorityTask; the cached pool uses a FIFO queue. All queues are unbounded, so a pool adds
 * threads beyond its core size only when offering to the queue fails, which an unbounded queue
 * does not do.
 */
package com.bytedance.sdk.openadsdk.executor;

import com.calsator.download.StringDecryptor;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池创建工厂
 *
 */
public class ThreadPoolFactory {
    private static final PriorityBlockingQueue<Runnable> mainQueue;
    private static final PriorityBlockingQueue<Runnable> backupQueue;
    private static final LinkedBlockingQueue<Runnable> cachedQueue;
    private static final PriorityBlockingQueue<Runnable> limitedQueue;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core count halved plus one, but at least 4: 8 cores give 5, 2 cores give 4; the backup pool
     * uses the same formula.
     */
    private static final int mainPoolMax = ((cpuCount / 2) + 1) < 4 ? 4 : ((cpuCount / 2) + 1);
    private static final int backupPoolMax = ((cpuCount / 2) + 1) < 4 ? 4 : ((cpuCount / 2) + 1);
    private static final int limitedPoolMax = ((cpuCount / 2) + 1) > 4 ? 4 : ((cpuCount / 2) + 1);


    static {
        mainQueue = new PriorityBlockingQueue<>();
        backupQueue = new PriorityBlockingQueue<>();
        cachedQueue = new LinkedBlockingQueue<>();
        limitedQueue = new PriorityBlockingQueue<>();
    }

    public static ThreadPoolExecutor createMainPool() {
        return new ThreadPoolExecutor(
                2, mainPoolMax,
                5, TimeUnit.SECONDS,
                mainQueue,
                new NamedThreadFactory(5,
                        StringDecryptor.decrypt("")),
                createRejectedHandler()
        );
    }


    public static ThreadPoolExecutor createBackupPool() {
        return new ThreadPoolExecutor(
                2, backupPoolMax,
                5, TimeUnit.SECONDS,
                backupQueue,
                new NamedThreadFactory(5,
                        StringDecryptor.decrypt("")),
                createRejectedHandler()
        );
    }

    public static ScheduledExecutorService createScheduledPool() {
        return Executors.newSingleThreadScheduledExecutor(
                new NamedThreadFactory(
                        1,
                        StringDecryptor.decrypt("")
                )
        );
    }

    /**
     * With a core size of 0 and an unbounded queue, the executor keeps at most one worker, which
     * ends after 5 idle seconds; the next task starts a new one.
     */
    public static ThreadPoolExecutor createLimitedPool() {
        return new ThreadPoolExecutor(
                0, 2,
                5, TimeUnit.SECONDS,
                limitedQueue,
                new NamedThreadFactory(5,
                        StringDecryptor.decrypt("")),
                createRejectedHandler()
        );
    }

    public static ThreadPoolExecutor createCachedPool() {
        return new ThreadPoolExecutor(
                2, 4,
                10, TimeUnit.SECONDS,
                cachedQueue,
                new NamedThreadFactory(5,
                        StringDecryptor.decrypt("")),
                createRejectedHandler()
        );
    }

    /**
     * Rejected tasks are dropped without running or any report, which with unbounded queues
     * happens for example after a pool is shut down.
     */
    public static RejectedExecutionHandler createRejectedHandler() {
        return new RejectedExecutionHandler() {
            @Override
            public final void rejectedExecution(Runnable r, ThreadPoolExecutor pool) {
            }
        };
    }
}
