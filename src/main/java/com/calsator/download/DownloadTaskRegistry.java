package com.calsator.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadRecord;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import java.util.HashSet;
import java.util.Set;

public class DownloadTaskRegistry {
    private static final Object LOCK = new Object();
    private static volatile DownloadTaskRegistry ins;
    private final Set<String> pendingKeys = new HashSet();
    private final SparseArray<AbstractDownloadTask> tasks = new SparseArray();

    private DownloadTaskRegistry() {
    }

    public static DownloadTaskRegistry getInstance() {
        if (ins == null) {
            synchronized (DownloadTaskRegistry.class) {
                if (ins == null) {
                    ins = new DownloadTaskRegistry();
                }
            }
        }
        return ins;
    }

    private static boolean isWaitingOrPaused(int status) {
        return (status == 1) || (status == 3);
    }

    private static void markCanceled(DownloadRecord info) {
        TaskStore store = AppContext.getTaskStore();
        if (store == null) {
            return;
        }
        if (StatusCodes.isRecoverable(info.getStatus())) {
            info.notificationVisibility = 3;
            try {
                store.putTask(info);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showNotification(int notificationId, int title, Notification notification) {
        Context context = AppContext.getContext();
        if (context == null || notificationId == 0 || notification == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction(StringDecryptor.decode(""));
            intent.putExtra(StringDecryptor.decode(""), notification);
            intent.putExtra(StringDecryptor.decode(""), title);
            intent.putExtra(StringDecryptor.decode(""), notificationId);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void cancelNotification(int notificationId) {
        Context context = AppContext.getContext();
        if (context == null || notificationId == 0) {
            return;
        }
        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction(StringDecryptor.decode(""));
            intent.putExtra(StringDecryptor.decode(""), notificationId);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void addTask(AbstractDownloadTask task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            tasks.put(task.downloadId, task);
        }
    }

    public AbstractDownloadTask removeTask(int taskId) {
        if (taskId == 0) {
            return null;
        }
        synchronized (tasks) {
            AbstractDownloadTask task = tasks.get(taskId);
            if (task != null) {
                tasks.remove(taskId);
                DebugLog.debug(StringDecryptor.decode("") + taskId);
            }
            return task;
        }
    }

    public final AbstractDownloadTask getTask(int taskId) {
        if (taskId == 0) {
            return null;
        }
        synchronized (tasks) {
            return tasks.get(taskId);
        }
    }

    public final SparseArray<AbstractDownloadTask> getTasks() {
        synchronized (tasks) {
            return tasks;
        }
    }

    public final void dismissTask(int taskId) {
        removeTask(taskId);
        if (taskId != 0) {
            getInstance();
            cancelNotification(taskId);
        }
    }

    public final void cancelTaskById(int taskId) {
        DownloadManager2.getInstance(AppContext.getContext());
        DownloadRecord info = DownloadManager2.getTaskInfo(taskId);
        if (info == null) {
            return;
        }
        markCanceled(info);
        refreshNotification(info);
    }

    private void refreshNotification(DownloadRecord info) {
        if (canShowNotification(info)) {
            dismissTask(info.getId());
        }
    }

    private static boolean canShowNotification(DownloadRecord info) {
        return StatusCodes.isRecoverable(info.getStatus()) && isWaitingOrPaused(info.notificationVisibility);
    }

}
