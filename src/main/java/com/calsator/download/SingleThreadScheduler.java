/*
 * Supplies one process-wide scheduled executor with a single core thread, created lazily on the
 * first getInstance call through the holder class. Tasks that are rejected, such as those
 * submitted after shutdown, are silently discarded.
 */
package com.calsator.download;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

final class SingleThreadScheduler extends ScheduledThreadPoolExecutor {

    private SingleThreadScheduler() {
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }

    static final class InstanceHolder
    {
        private static final SingleThreadScheduler instance = new SingleThreadScheduler();

    }


    static SingleThreadScheduler getInstance()
    {
        return InstanceHolder.instance;
    }

}
