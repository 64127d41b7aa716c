/*
 * Builds non-daemon pool threads named from a prefix plus a per-factory counter, with a thread
 * priority derived from the factory's priority argument. Each factory takes the next value of the
 * class-wide poolNumber, so two factories given the same poolName still get distinct prefixes.
 */
package com.bytedance.sdk.openadsdk.executor;

import android.text.TextUtils;

import com.calsator.download.StringDecryptor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private final int priority;

     NamedThreadFactory(int priority, String poolName) {

        this.priority = priority;

        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();

        if (TextUtils.isEmpty(poolName)) {
            namePrefix = StringDecryptor.decrypt("") +
                    poolNumber.getAndIncrement() +
                    StringDecryptor.decrypt("");
        } else {
            namePrefix = poolName +
                    poolNumber.getAndIncrement() +
                    StringDecryptor.decrypt("");
        }

    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        // A new thread inherits daemon status from its creator; this makes every pool thread
        // non-daemon whatever thread created it.
        if (t.isDaemon())
            t.setDaemon(false);

        // 优先级为 1 的线程保持最低优先级，非默认优先级的线程降为 3
        if (priority == 1) {
            t.setPriority(1);
        } else if (t.getPriority() != 5) {
            t.setPriority(3);
        } else {
            t.setPriority(5);
        }
        return t;
    }
}
