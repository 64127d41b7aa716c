/*
 * Hands out threads for executors, naming each with the prefix, a separator string and a counter
 * that starts at 1 and is unique within one factory instance.
 */
package com.calsator.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个ThreadFactory，使用共同的{@link #namePrefix 名称前缀}后面跟一个递增整数命名线程。
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger();
    private final String namePrefix;
    private final boolean daemon;
    /**
     *  用给定的名称前缀和守护进程标志创建一个新的ThreadFactory。
     *
     * @param namePrefix 线程名称前缀
     * @param daemon     如果设置为 false，则线程被设为非守护线程并使用普通优先级
     */
    public NamedThreadFactory(final String namePrefix, final boolean daemon) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    /**
     * 用给定的名称前缀创建一个新的ThreadFactory。
     *
     * @param namePrefix 线程名称前缀
     */
    public NamedThreadFactory(final String namePrefix) {
        this(namePrefix, false);
    }

    /**
     * 创建一个具有给定参数的新Thread。
     *
     * @param r 一个可运行的任务
     */
    @Override
    public Thread newThread(final Runnable r) {

        // incrementAndGet makes the first number 1 and keeps numbers unique when several threads
        // call newThread at once.
        final int threadNumber = threadCount.incrementAndGet();
        final String name = namePrefix + StringDecoder.decode("eA==") + threadNumber;
        final Thread t = new Thread(r, name);

        // With daemon true nothing is adjusted, so the thread keeps the daemon status and priority
        // inherited from the thread calling newThread; the daemon flag is never set to true here.
        if (!daemon) {
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
        }

        return t;
    }
}
