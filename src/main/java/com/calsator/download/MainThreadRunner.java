/*
 * Singleton thread pool that keeps work off the main thread: executeOrRun hands a task to the pool
 * when called on the main thread and runs it inline otherwise.
 */
package com.calsator.download;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainThreadRunner {
    /**
     * With zero core threads and a SynchronousQueue, each submit goes to an idle thread or starts
     * a new one, and idle threads exit after 30 seconds.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory(AppContext.class.getName() + StringDecoder.decode("")));

    static final class InstanceHolder {
        private static MainThreadRunner downloadRunner = new MainThreadRunner();
    }

    public static MainThreadRunner getInstance() {
        return InstanceHolder.downloadRunner;
    }

    private MainThreadRunner() {
    }

    public final void submit(Runnable task) {
        try {
            this.executor.submit(task);
        } catch (Throwable t) {
            // A rejected submit is only printed and the task is dropped.
            t.printStackTrace();
        }
    }

    public final void executeOrRun(Runnable task) {
        if (AppUtils.isMainThread()) {
            submit(task);
        } else {
            task.run();
        }
    }
}
