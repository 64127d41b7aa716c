package com.calsator.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadService2 implements EventReporter {

    public static DownloadService2 getInstance() {
        if (instance == null) {
            synchronized(DownloadService2.class) {
                if (instance == null) {
                    instance = new DownloadService2();
                }
            }
        }

        return instance;
    }

    private DownloadService2() {
        this.tasks = new ConcurrentHashMap<>();
        this.pendingTasks = new CopyOnWriteArrayList<>();
        this.listeners = new CopyOnWriteArrayList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private final List<TaskController> pendingTasks;

    private final Map<String, TaskController> tasks;

    private long lastCleanupTime;

    private static volatile DownloadService2 instance;

    final CopyOnWriteArrayList<DownloadCallback2> listeners;

    public final Handler mainHandler;

    @Override
    public final void reportTask(Context context, int taskType, TaskListener taskListener, DownloadInfo downloadInfo) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getUrl())) return;
        TaskController taskController = tasks.get(downloadInfo.getUrl());
        if (taskController != null) {
            taskController.setContext(context).addListener(taskType, taskListener).setTask(downloadInfo).start();
        } else {
            if (!pendingTasks.isEmpty()) {
                startPendingTask(context, taskType, taskListener, downloadInfo);
            } else {
                createTask(context, taskType, taskListener, downloadInfo);
            }
        }
    }

    private void createTask(Context context, int taskType, TaskListener taskListener, DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        final TaskController prepareTask = new DownloadController();
        prepareTask.setContext(context).addListener(taskType, taskListener).setTask(downloadInfo).start();
        tasks.put(downloadInfo.getUrl(), prepareTask);
    }

    private synchronized void startPendingTask(Context context, int taskType, TaskListener taskListener, DownloadInfo downloadInfo) {
        if (pendingTasks.size() <= 0) {
            createTask(context, taskType, taskListener, downloadInfo);
            return;
        }

        final TaskController task = pendingTasks.remove(0);
        task.setContext(context).addListener(taskType, taskListener).setTask(downloadInfo).start();
        tasks.put(downloadInfo.getUrl(), task);
    }

    public final DownloadController getTaskHandler(String url) {
        if (tasks == null || tasks.size() == 0 || TextUtils.isEmpty(url)) {
            return null;
        }
        final TaskController taskController = tasks.get(url);
        if (taskController instanceof DownloadController) {
            return (DownloadController) taskController;
        }
        return null;
    }

    @Override
    public final void report(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TaskController taskController = tasks.get(url);
        if (taskController != null) {
            taskController.stop();
        }
    }

    @Override
    public final void report(String url, long position) {
        report(url, position, null, null);
    }

    @Override
    public final void report(String url, long position, DownloadInfoProvider downloadProvider, RetryState retryState) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final TaskController taskController = tasks.get(url);
        if (taskController != null) {
            taskController.setNetConfig(downloadProvider).setRetryConfig(retryState).loadById(position);
        }
    }

    @Override
    public final void report(String url, int retry) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final TaskController taskController = tasks.get(url);
        if (taskController != null) {
            if (taskController.removeListener(retry)) {
                pendingTasks.add(taskController);
                tasks.remove(url);
            }

            // at most every two minutes, drop idle pooled controllers older than two minutes
            final long currentTime = System.currentTimeMillis();
            if (currentTime - lastCleanupTime >= 120000L) {
                lastCleanupTime = currentTime;
                if (!pendingTasks.isEmpty()) {
                    final long now = System.currentTimeMillis();
                    List<TaskController> expiredTasks = null;
                    for (TaskController task : pendingTasks) {
                        if (!task.isRunning() && now - task.getPosition() > 120000L) {
                            task.reset();
                            if (expiredTasks == null) {
                                expiredTasks = new ArrayList<>();
                            }
                            expiredTasks.add(task);
                        }
                    }
                    if (expiredTasks != null && !expiredTasks.isEmpty()) {
                        pendingTasks.removeAll(expiredTasks);
                    }
                }
            }
        }
    }

    @Override
    public final void addCallback(DownloadCallback2 callback) {
        if (callback != null) {
            listeners.add(callback);
        }
    }

    public final void notifyTaskPaused(final DownloadRecord info, final String errorMessage) {
        this.mainHandler.post(new Runnable() {
            public final void run() {
                for (DownloadCallback2 listener : listeners) {
                    listener.onTaskPaused(info, errorMessage);
                }
            }
        });
    }

}
