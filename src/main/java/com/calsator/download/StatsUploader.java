package com.calsator.download;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class StatsUploader {
    private static final String SEPARATOR = "\u07d4";
    private static StatsUploader instance;
    private TaskListStore store = new TaskListStore();
    public String currentPackage;
    public boolean hasShown = false;
    public CopyOnWriteArrayList<TaskInfo> pendingTasks;
    public CopyOnWriteArrayList<TaskInfo> completedItems;

    // 回调接口定义
    public interface Callback {
        void onDone();
    }

    private StatsUploader() {
        pendingTasks = TaskListStore.loadTaskList(
                StringDecoder.decode(""),
                StringDecoder.decode(""));
        completedItems = TaskListStore.loadTaskList(
                StringDecoder.decode(""),
                StringDecoder.decode(""));
    }

    public static StatsUploader getInstance() {
        if (instance == null) {
            instance = new StatsUploader();
        }
        return instance;
    }

    public final void show(Context context, TaskInfo task, Callback callback) {
        pendingTasks.clear();
        showDialog(context, task, callback);
        hasShown = true;
        PrefsStore.get(context).lastShowTime = System.currentTimeMillis();
        TaskListStore.clearTaskList(
                StringDecoder.decode(""),
                StringDecoder.decode(""));
        StringDecoder.decode("");
    }

    public static DownloadRecord findLatestTask(Context context) {
        long lastShowTime = PrefsStore.get(context).lastShowTime;
        int enabled = AppRuntime.getConfig().optInt(StringDecoder.decode(""), 0);
        if (enabled == 0) {
            return null;
        }
        DownloadRecord latest = null;
        long latestTime = 0;
        DownloadManager2.getInstance(context);
        List<DownloadRecord> tasks = DownloadManager2.queryTasksByName(StringDecoder.decode(""));
        if (tasks != null && !tasks.isEmpty()) {
            for (DownloadRecord task : tasks) {
                if (task != null && !AppUtils.isPackageInstalled(context, task.packageName)) {
                    if (AppUtils.isFilePresent(task.getTargetFilePath())) {
                        File file = new File(task.getTargetFilePath());
                        long lastModified = file.lastModified();
                        if (lastModified >= lastShowTime) {
                            if (task.extra != null) {
                                try {
                                    JSONObject json = new JSONObject(task.extra);
                                    if (json.has(StringDecoder.decode("")) && (latestTime == 0 || lastModified > latestTime)) {
                                        latest = task;
                                        latestTime = lastModified;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            return latest;
        }
        return null;
    }

    public final void upsertTask(long downloadId, long startTime, long endTime, String title, String packageName, String taskId, String extraInfo) {
        for (int i = 0; i < pendingTasks.size(); i++) {
            TaskInfo item = pendingTasks.get(i);
            if (item != null && item.startTime == startTime) {
                pendingTasks.set(i, new TaskInfo(downloadId, startTime, endTime, title, packageName, taskId, extraInfo));
                TaskListStore.saveTaskList(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        pendingTasks);
                return;
            }
        }
        pendingTasks.add(new TaskInfo(downloadId, startTime, endTime, title, packageName, taskId, extraInfo));
        TaskListStore.saveTaskList(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pendingTasks);
    }

    private void showDialog(Context context, TaskInfo task, Callback callback) {
        DownloadTask downloadTask = DownloadRecordManager.InstanceHolder.getInstance().getRecord(task.startTime);
        if (downloadTask == null) {
            AppUtils.reportCurrentStack();
            return;
        }
        EventLogger logger = AppRuntime.getDefaultNotifier();
        DialogParams.Builder builder = new DialogParams.Builder(context);
        builder.title = StringDecoder.decode("");
        builder.message = String.format(StringDecoder.decode(""),
                TextUtils.isEmpty(task.url) ? StringDecoder.decode("") : task.url);
        builder.positiveText = StringDecoder.decode("");
        builder.negativeText = String.format(StringDecoder.decode(""),
                context.getResources().getString(context.getApplicationContext().getApplicationInfo().labelRes));
        builder.cancelable = false;
        builder.icon = AppUtils.getInstalledAppIcon(context, task.mimeType);
        
        builder.listener = new DialogParams.DialogListener() {
            @Override
            public final void onPositive(DialogInterface dialog) {
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.report(StringDecoder.decode(""), downloadTask);
                DownloadHelper.isInstallTaskStarted(context, (int) task.id);
                dialog.dismiss();
            }

            @Override
            public final void onNegative(DialogInterface dialog) {
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.report(StringDecoder.decode(""), downloadTask);
                if (callback != null) {
                    callback.onDone();
                }
                clearCurrentPackage("");
                dialog.dismiss();
            }

            @Override
            public final void onCancel(DialogInterface dialog) {
                clearCurrentPackage("");
            }
        };
        builder.theme = 1;
        logger.showDialog(builder.build());
        DownloadEventReporter2.InstanceHolder.getInstance();
        DownloadEventReporter2.report(StringDecoder.decode(""), downloadTask);
        currentPackage = task.name;
    }

    public final void clearCurrentPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            currentPackage = "";
        } else if (TextUtils.equals(currentPackage, packageName)) {
            currentPackage = "";
        }
    }

    public final void addCompletedItem(TaskInfo task) {
        if (task == null) {
            return;
        }
        boolean exists = false;
        for (int i = 0; i < completedItems.size(); i++) {
            TaskInfo item = completedItems.get(i);
            if (item != null && item.startTime == task.startTime) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            completedItems.add(task);
            TaskListStore.saveTaskList(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    completedItems);
        }
    }

    /** The reminder's listener that opens the installed app, or notifies when it can't be opened. */
    public static final class DialogCallback implements DialogParams.DialogListener {
        final StatsUploader owner;
        final Context context;
        final DownloadTask task;

        public DialogCallback(StatsUploader owner, Context context, DownloadTask task) {
            this.owner = owner;
            this.context = context;
            this.task = task;
        }
        @Override
        public final void onPositive(DialogInterface dialog) {
            if (task != null) {
                try {
                    if (IntentLauncher.openWithExtra(context, task.url).first != 3) {
                        AppRuntime.getDefaultNotifier().showNotification(4, context, task.getTag(), StringDecoder.decode(""), null, 1);
                        DownloadEventReporter2.InstanceHolder.getInstance();
                        DownloadEventReporter2.report(StringDecoder.decode(""), task);
                    } else {
                        DownloadEventReporter2.InstanceHolder.getInstance();
                        DownloadEventReporter2.report(StringDecoder.decode(""), task);
                    }
                } catch (Exception e) {}
            }
            dialog.dismiss();
        }

        @Override
        public final void onNegative(DialogInterface dialog) {
            DownloadEventReporter2.InstanceHolder.getInstance();
            DownloadEventReporter2.report(StringDecoder.decode(""), task);
            dialog.dismiss();
        }

        @Override
        public final void onCancel(DialogInterface dialog) {}
    }
}
