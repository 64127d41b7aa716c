package com.calsator.download;

import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PendingTaskPool {
    private final Map<String, RequestSession> pendingTasks = new HashMap<>();
    private final Map<String, DelegatingHttpResponse> recentTasks = new LinkedHashMap<>(3);
    protected int maxSize = 3;

    private PendingTaskPool() {
    }

    final void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public final RequestSession takePendingTask(String key, List<NameValuePair> params) {
        RequestSession task;
        synchronized (this.pendingTasks) {
            task = this.pendingTasks.remove(key);
        }

        if (task != null) {
            if (StorageUtil.isSameHeaders(task.getParams(), params)) {
                try {
                    task.await();
                    // 判断是否超时
                    if (System.currentTimeMillis() - task.createdAt < (long) TimeoutConfig.readTimeout && task.reusable) {
                        return task;
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
            try {
                task.close();
                return null;
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    public final DelegatingHttpResponse takeRecentTask(String key, List<NameValuePair> params) {
        DelegatingHttpResponse value;
        synchronized (this.recentTasks) {
            value = this.recentTasks.remove(key);
        }

        if (value != null) {
            if (StorageUtil.isSameHeaders(value.entries, params)) {
                try {
                    value.waitIfBlocking();
                    // 判断是否超时
                    if (System.currentTimeMillis() - value.createdAt < (long) TimeoutConfig.connectTimeout && value.isSuccessful()) {
                        return value;
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
            try {
                value.release();
                return null;
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    public static final class Holder {
        private static final PendingTaskPool INSTANCE = new PendingTaskPool();

        public static PendingTaskPool getInstance() {
            return INSTANCE;
        }
    }
}
