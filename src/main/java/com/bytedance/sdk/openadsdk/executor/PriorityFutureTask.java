package com.bytedance.sdk.openadsdk.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A FutureTask that carries the priority of the pool task that runs it.
 */
public class PriorityFutureTask<V> extends FutureTask<V> {
    private final int priority;

    public PriorityFutureTask(Callable<V> callable, int priority, int kind) {
        super(callable);
        this.priority = priority;
    }

    public PriorityFutureTask(Runnable runnable, V result, int priority, int kind) {
        super(runnable, result);
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
