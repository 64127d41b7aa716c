package com.bytedance.sdk.openadsdk.cache2;

import java.util.List;

/**
 * The stored side of a sync queue: the items waiting for upload, and the queue's
 * "stopped" flag and retry count.
 */
public interface CacheStore<T> {
    List<T> getAll();

    void add(T item);

    void removeAll(List<T> items);

    void configure(int maxRetries, long expireMs);

    void saveAll(List<T> items, int maxRetries, long expireMs);

    boolean isFinished();

    void setEnabled(boolean enabled);

    int getRetryCount();

    void setRetryCount(int count);
}
