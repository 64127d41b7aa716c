package com.calsator.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ResumeTaskScheduler implements DownloadTaskList {

    List<Integer> pendingTaskIds;
    BroadcastReceiver networkReceiver;

    @Override
    public final List<String> getActions() {
        List<String> actions = new ArrayList<String>();
        actions.add(StringDecryptor.decrypt(""));
        return actions;
    }

    @Override
    public final void onTasksChanged(final List<DownloadRecord> list) {
        if (StorageUtil.isMainThread()) {
            AppContext.getExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        processTasks(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        processTasks(list);
    }

    final void processTasks(List<DownloadRecord> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        DownloadHelper.getInstance();

        final Context appContext = AppContext.getContext();
        if (appContext == null) {
            return;
        }

        final boolean networkAvailable = StorageUtil.isNetworkConnected(appContext);

        for (DownloadRecord task : tasks) {
            handleTask(appContext, task, networkAvailable);
        }

        // 如果有待恢复的任务，注册广播监听
        if (pendingTaskIds != null && !pendingTaskIds.isEmpty()) {
            if (networkReceiver == null) {
                networkReceiver = new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        // 获取applicationContext
                        final Context appContext = context.getApplicationContext();
                        if (!StorageUtil.isNetworkConnected(appContext)) {
                            return;
                        }
                        DebugLog.log(
                                StringDecryptor.decrypt(""),
                                StringDecryptor.decrypt("")
                        );
                        // 异步恢复所有待恢复任务
                        AppContext.getExecutor().execute(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    if (pendingTaskIds == null || pendingTaskIds.isEmpty()) {
                                        return;
                                    }
                                    Integer[] idArr = new Integer[pendingTaskIds.size()];
                                    pendingTaskIds.toArray(idArr);
                                    pendingTaskIds.clear();

                                    for (Integer id : idArr) {
                                        DownloadManager2.getInstance(appContext);
                                        DownloadRecord task = DownloadManager2.getTaskInfo(id);
                                        if (task != null && task.getStoredStatus() == -5) {
                                            handleTask(appContext, task, true);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        try {
                            appContext.unregisterReceiver(networkReceiver);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        networkReceiver = null;
                    }
                };

                try {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(StringDecryptor.decrypt(""));
                    appContext.registerReceiver(networkReceiver, filter);
                } catch (Throwable t) {
                    t.printStackTrace();
                    networkReceiver = null;
                }
            }
        }
    }

    final void handleTask(Context context, DownloadRecord task, boolean networkAvailable) {
        if (task == null || !task.showNotification) {
            return;
        }

        int statusCode = task.getStoredStatus();

        if (statusCode == -5) {
            if (!StorageUtil.isDownloadComplete(task)) {
                SettingsStore settings = SettingsStore.get(task.getId());
                int maxAttempts = settings.getInt(StringDecryptor.decrypt(""), 0);
                double pauseResumeWindow = settings.getDouble(StringDecryptor.decrypt(""), 72.0);
                double resumeInterval = settings.getDouble(StringDecryptor.decrypt(""), 12.0);

                long now = System.currentTimeMillis();
                boolean withinLimit = task.getPauseCount() < maxAttempts
                        && now - task.getLastFailedTime() < pauseResumeWindow * 3600000.0
                        && (now - task.getPauseTime()) > resumeInterval * 3600000.0;

                boolean started = false;
                if (withinLimit) {
                    boolean allowMobileData = settings.getInt(StringDecryptor.decrypt(""), 1) == 1;
                    boolean wifiOnly = settings.getInt(StringDecryptor.decrypt(""), 0) == 1;

                    if (!networkAvailable && allowMobileData && wifiOnly) {
                        // 需要等待网络，加入待恢复列表
                        if (pendingTaskIds == null) {
                            pendingTaskIds = new ArrayList<Integer>();
                        }
                        int taskId = task.getId();
                        if (!pendingTaskIds.contains(taskId)) {
                            pendingTaskIds.add(taskId);
                        }
                        task.onlyWifi = true;
                        NetworkRetryScheduler.getInstance().onDownloadError(task);
                        started = false;
                    } else {
                        // 网络可用或不限制网络，立即恢复
                        started = true;
                        startDownload(task, allowMobileData);
                        task.setPauseTime(now);
                        task.setPauseCount(task.getPauseCount() + 1);
                        task.save();
                    }
                }

                DebugLog.log(
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + task.getTitle() + StringDecryptor.decrypt("") + withinLimit + StringDecryptor.decrypt("") + started
                );
                TaskListener3 notifier = DownloadHelper.getInstance().notifier;
                if (notifier != null) {
                    notifier.onTaskUpdated(task, started);
                }
            }
        } else {
            if (statusCode == -3 && isAutoStartAllowed(task)) {
                Availability availability = DownloadHelper.getInstance().taskHolder;
                SettingsStore settings = SettingsStore.get(task.getId());
                if (settings.getInt(StringDecryptor.decrypt(""), 0) == 0
                        && availability != null
                        && availability.isAvailable()
                        && (settings.getInt(StringDecryptor.decrypt(""), 0) == 1
                                || RomUtils.isRomTypeA())) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= 21
                            && sdkInt <= 25
                            && EnvironmentCheck.isStorageMountedAsExternal()
                            && !task.savePath.startsWith(Environment.getDataDirectory().getAbsolutePath())) {
                        return;
                    }
                }
                if (InstallHelper.isAlreadyInstalled(
                        context,
                        task.savePath,
                        task.fileName,
                        StringDecryptor.decrypt("") + task.url + StringDecryptor.decrypt("") + task.getProgressPercent()
                )) {
                    return;
                }
                int maxAttempts = settings.getInt(StringDecryptor.decrypt(""), 0);
                double failureWindow = settings.getDouble(StringDecryptor.decrypt(""), 72.0);
                double failureInterval = settings.getDouble(StringDecryptor.decrypt(""), 12.0);

                long now = System.currentTimeMillis();
                boolean allowed = task.getFailCount() < maxAttempts
                        && now - task.getLastFailedTime() < failureWindow * 3600000.0
                        && (now - task.getFailTime()) > failureInterval * 3600000.0;

                DebugLog.log(
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + task.getTitle() + StringDecryptor.decrypt("") + allowed
                );
                if (allowed) {
                    AbstractDownloadTask notification = DownloadTaskRegistry.getInstance().getTask(task.getId());
                    if (notification == null) {
                        notification = new DownloadNotification(
                                context,
                                task.getId(),
                                task.getTitle(),
                                task.savePath,
                                task.fileName,
                                task.extra
                        );
                        DownloadTaskRegistry.getInstance().addTask(notification);
                    } else {
                        notification.update(task);
                    }
                    notification.rangeEnd = task.totalBytes;
                    notification.rangeStart = task.totalBytes;
                    notification.setStatus(task.getStatus(), null, false, false);
                    task.setFailTime(now);
                    task.setFailCount(task.getFailCount() + 1);
                    task.save();
                }
            }
        }
    }

    private static boolean isAutoStartAllowed(DownloadRecord task) {
        SettingsStore settings = SettingsStore.get(task.getId());
        if (settings.getBoolean(StringDecryptor.decrypt(""), false)) {
            return StorageUtil.isFileComplete(task, false, task.md5);
        }
        return StorageUtil.isDownloadComplete(task);
    }

    private static void startDownload(DownloadRecord task, boolean allowDataAfterResume) {
        DownloadConfig config = new DownloadConfig(AppContext.getContext(), task.url);
        config.url = task.getTitle();
        config.filePath = task.fileName;
        config.fileName = task.savePath;
        config.enabled = task.showNotification;
        config.inBackground = task.onlyWifi || allowDataAfterResume;
        config.tag = task.extra;
        config.userAgent = task.mimeType;
        config.downloadInfos = task.extraHeaders;
        config.allowMobileData = true;
        config.threadCount = task.retryCount;
        config.maxRetries = task.backupUrlRetryCount;
        config.urls = task.backupUrls;
        config.timeout = task.getTimeout();
        config.priority = task.progressSliceCount;
        config.wifiOnly = true;
        config.autoStart = task.ސ;
        config.title = task.packageName;
        config.description = task.md5;
        config.forceDownload = task.useDefaultSender;
        config.silent = task.ޚ;
        config.verifyHash = task.independentProcess;
        config.networkType = task.ࢬ;
        config.showNotification = task.skipFileCheck;
        config.checkSpace = task.headRequestEnabled;
        config.resumable = task.retryDelayEnabled;
        config.mimeType = task.retryDelayIntervals;
        config.extras = parseJson(task.getSettingsJsonString());
        DownloadHelper.getInstance().startDownload(config);
    }

    private static JSONObject parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Throwable e) {
            }
        }
        return null;
    }
}
