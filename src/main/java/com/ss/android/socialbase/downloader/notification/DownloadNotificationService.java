package com.ss.android.socialbase.downloader.notification;

import com.calsator.download.DownloadManager2;
import com.calsator.download.StorageUtil;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calsator.download.AbstractDownloadTask;
import com.calsator.download.AppContext;
import com.calsator.download.DownloadDao;
import com.calsator.download.SettingsStore;
import com.calsator.download.DownloadStatusManager;
import com.calsator.download.DownloadTaskRegistry;
import com.calsator.download.DebugLog;
import com.calsator.download.StringDecryptor;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

public class DownloadNotificationService extends Service {

    private static final String TAG = "DownloadNotificationService";

    private static volatile long lastNotifyTime = 0;
    private static int primaryNotificationId = -1;
    private static int secondaryNotificationId = -1;
    private static boolean ongoingOnly = false;
    private static boolean notificationsEnabled = true;
    private HandlerThread handlerThread;
    Handler handler;

    static long notifyIntervalMs = 900L;
    static boolean throttleEnabled = false;
    // Time the most recent throttled notification was scheduled for.
    private static volatile long nextNotifyTime = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        if (handlerThread == null) {
            handlerThread = new HandlerThread(StringDecryptor.decode(""));
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        AppContext.init(this);
        SettingsStore downloadSettings = SettingsStore.empty();
        int showNotificationOption = downloadSettings.getInt(StringDecryptor.decode(""), 0);
        if (showNotificationOption == 1 || showNotificationOption == 3) {
            if (primaryNotificationId == -1) {
                primaryNotificationId = 0;
            }
        }
        if (showNotificationOption == 2 || showNotificationOption == 3) {
            if (secondaryNotificationId == -1) {
                secondaryNotificationId = 0;
            }
        }
        ongoingOnly = downloadSettings.getBoolean(StringDecryptor.decode(""), false);
        throttleEnabled = downloadSettings.getBoolean(StringDecryptor.decode(""), false);
        notifyIntervalMs = downloadSettings.getLong(StringDecryptor.decode(""), 900L);
        if (notifyIntervalMs < 0 || notifyIntervalMs > 1200) {
            notifyIntervalMs = 900;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            try {
                handlerThread.quit();
            } catch (Throwable e) {

            }
            handlerThread = null;
            handler = null;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            final NotificationManager notificationManager = (NotificationManager) getSystemService(StringDecryptor.decode(""));
                            int taskId = intent.getIntExtra(StringDecryptor.decode(""), 0);
                            if (action.equals(StringDecryptor.decode(""))) {
                                final Notification notification = (Notification) intent.getParcelableExtra(StringDecryptor.decode(""));
                                int taskStatus = intent.getIntExtra(StringDecryptor.decode(""), 0);
                                if (taskId != 0) {
                                    if (notification != null && notificationManager != null) {
                                        if (taskStatus == 4) {
                                            DownloadManager2 taskDao = DownloadManager2.getInstance(AppContext.getContext());
                                            if (!taskDao.hasDownloaded(taskId)) {
                                                return;
                                            }
                                            DownloadManager2.getInstance(AppContext.getContext());
                                            DownloadRecord downloadInfo = DownloadManager2.getTaskInfo(taskId);
                                            if (throttleEnabled) {
                                                if (downloadInfo != null && downloadInfo.canNotifyProgress() && System.currentTimeMillis() - nextNotifyTime > notifyIntervalMs) {
                                                    postNotification(notificationManager, taskId, notification);
                                                    downloadInfo.updateLastProgressTime();
                                                }
                                            } else {
                                                if (downloadInfo != null && downloadInfo.canNotifyProgress()) {
                                                    postNotification(notificationManager, taskId, notification);
                                                    downloadInfo.updateLastProgressTime();
                                                }
                                            }
                                            return;
                                        } else if (taskStatus == -2 || taskStatus == -3) {
                                            if (throttleEnabled) {
                                                long curTime = System.currentTimeMillis();
                                                long delay = notifyIntervalMs - (curTime - lastNotifyTime);
                                                if (delay <= 0) {
                                                    delay = 0;
                                                }
                                                if (delay > 20000) {
                                                    delay = 20000;
                                                }
                                                lastNotifyTime = curTime + delay;
                                                nextNotifyTime = lastNotifyTime;
                                                if (delay <= 0) {
                                                    postNotification(notificationManager, taskId, notification);
                                                } else {
                                                    if (handler != null) {
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public final void run() {
                                                                postNotification(notificationManager, taskId, notification);
                                                            }
                                                        }, delay);
                                                    }
                                                }
                                            } else {
                                                if (handler != null) {
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            postNotification(notificationManager, taskId, notification);
                                                        }
                                                    }, taskStatus == -2 ? 50 : 200);
                                                }
                                            }
                                            return;
                                        } else {
                                            if (throttleEnabled) {
                                                long curTime = System.currentTimeMillis();
                                                // Delay so that notifications are at least notifyIntervalMs apart (at most 20 s)
                                                long delay = notifyIntervalMs - (curTime - lastNotifyTime);
                                                if (delay <= 0) {
                                                    delay = 0;
                                                }
                                                if (delay > 20000) {
                                                    delay = 20000;
                                                }
                                                lastNotifyTime = curTime + delay;
                                                nextNotifyTime = lastNotifyTime;
                                                if (delay <= 0) {
                                                    postNotification(notificationManager, taskId, notification);
                                                } else {
                                                    if (handler != null) {
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public final void run() {
                                                                postNotification(notificationManager, taskId, notification);
                                                            }
                                                        }, delay);
                                                    }
                                                }
                                                return;
                                            } else {
                                                postNotification(notificationManager, taskId, notification);
                                            }
                                            return;
                                        }
                                    }
                                    return;
                                }
                                return;
                            } else if (action.equals(StringDecryptor.decode(""))) {
                                if (taskId != 0) {
                                    cancelNotification(notificationManager, taskId);
                                    return;
                                }
                                return;
                            } else if (action.equals(StringDecryptor.decode(""))) {
                                try {
                                    if (StorageUtil.hasPermission(DownloadNotificationService.this, StringDecryptor.decode(""))) {
                                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(StringDecryptor.decode(""));
                                        if (connectivityManager == null) {
                                            return;
                                        }
                                        NetworkInfo activeRecord = connectivityManager.getActiveNetworkInfo();
                                        if (activeRecord != null && activeRecord.isConnected()) {
                                            List<String> foreignList = new ArrayList<String>();
                                            foreignList.add(StringDecryptor.decode(""));
                                            foreignList.add(StringDecryptor.decode(""));
                                            Context ct = getApplicationContext();
                                            if (ct != null) {
                                                DownloadManager2.getInstance(ct);
                                                DownloadManager2.setNames(foreignList);
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } else if (action.equals(StringDecryptor.decode("")) || action.equals(StringDecryptor.decode("")) || action.equals(StringDecryptor.decode("")) || action.equals(StringDecryptor.decode(""))) {
                                try {
                                    DownloadManager2.getInstance(DownloadNotificationService.this);
                                    DownloadManager2.restoreAll();
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                    });
                }
            }
        }

        return START_NOT_STICKY;
    }

    final void postNotification(final NotificationManager notificationManager, final int notificationId, final Notification notification) {
        // Whether this notification may take a free primary/secondary slot
        boolean eligible = true;
        if (!notificationsEnabled) {
            eligible = false;
        } else if (primaryNotificationId == notificationId || secondaryNotificationId == notificationId) {
            eligible = false; // already holds a slot
        } else if (primaryNotificationId != 0 && secondaryNotificationId != 0) {
            eligible = false; // no free slot
        } else if (ongoingOnly && (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
            eligible = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && TextUtils.isEmpty(notification.getChannelId())) {
            eligible = false; // notification has no channel ID
        }
        if (!eligible) {
            if (primaryNotificationId == notificationId || secondaryNotificationId == notificationId) {
                if (ongoingOnly && (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
                    cancelNotification(notificationManager, notificationId);
                }
            }
        } else {
            try {
                boolean isAppend = false;
                int status = DownloadStatusManager.getInstance().getStatus(notificationId);
                if (status == 1 && !StorageUtil.isDownloaderProcess()) {
                    isAppend = true;
                }
                boolean shouldShow = false;
                if (isAppend) {
                    shouldShow = secondaryNotificationId == 0;
                } else {
                    shouldShow = primaryNotificationId == 0;
                }
                if (shouldShow) {
                    DownloadDao dao = DownloadStatusManager.getInstance().resolveEngine(notificationId);
                    if (dao.isConnected() && !dao.hasRunningTasks()) {
                        DebugLog.log(TAG, StringDecryptor.decode("") + notificationId + StringDecryptor.decode("") + isAppend);
                        if (isAppend) {
                            secondaryNotificationId = notificationId;
                        } else {
                            primaryNotificationId = notificationId;
                        }
                        dao.showNotification(notificationId, notification);
                    } else {
                        DebugLog.log(TAG, StringDecryptor.decode("") + isAppend);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            long currentTime = System.currentTimeMillis();
            if (lastNotifyTime < currentTime) {
                lastNotifyTime = currentTime;
            }
            notificationManager.notify(notificationId, notification);
        } catch (Throwable e2) {
            return;
        }
    }

    final void cancelNotification(NotificationManager manager, int notificationId) {
        if (primaryNotificationId != notificationId && secondaryNotificationId != notificationId) {
            try {
                manager.cancel(notificationId);
                return;
            } catch (Throwable th) {
                return;
            }
        }
        // Free the slot held by the dismissed notification
        boolean isAppend = false;
        if (primaryNotificationId == notificationId) {
            isAppend = false;
            primaryNotificationId = 0;
        } else {
            isAppend = true;
            secondaryNotificationId = 0;
        }
        try {
            DownloadDao dao = DownloadStatusManager.getInstance().resolveEngine(notificationId);
            if (!dao.hasRunningTasks()) {
                notificationsEnabled = false;
                DebugLog.warn(TAG, StringDecryptor.decode("") + notificationId + StringDecryptor.decode("") + isAppend);
            }
            DebugLog.log(TAG, StringDecryptor.decode("") + notificationId + StringDecryptor.decode("") + isAppend);
            dao.showNotification(notificationId, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            manager.cancel(notificationId);
        } catch (Throwable th2) {
        }
        if (!notificationsEnabled) {
            return;
        }
        try {
            AbstractDownloadTask task = null;
            SparseArray<AbstractDownloadTask> tasks = DownloadTaskRegistry.getInstance().getTasks();
            if (tasks != null) {
                // Look for another task of the same kind that can take the freed slot
                for (int i = tasks.size() - 1; i >= 0; i--) {
                    AbstractDownloadTask threadTask = tasks.valueAt(i);
                    if (threadTask != null && threadTask.downloadId != notificationId && threadTask.downloadId != primaryNotificationId && threadTask.downloadId != secondaryNotificationId && threadTask.completed) {
                        boolean threadTaskAppend = false;
                        int status = DownloadStatusManager.getInstance().getStatus(threadTask.downloadId);
                        if (status == 1 && !StorageUtil.isDownloaderProcess()) {
                            threadTaskAppend = true;
                        }
                        if (threadTaskAppend == isAppend) {
                            task = threadTask;
                            break;
                        }
                    }
                }
            }
            if (task != null) {
                final int taskIdVal = task.downloadId;
                try {
                    manager.cancel(taskIdVal);
                } catch (Throwable th3) {
                    th3.printStackTrace();
                }
                DownloadManager2.getInstance(this);
                boolean isAppend1 = DownloadManager2.getTaskStatus(taskIdVal) == 1;
                DebugLog.log(TAG, StringDecryptor.decode("") + taskIdVal);
                task.updateNotification(null, isAppend1);
            }
        } catch (Throwable th4) {
            th4.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
