package com.ss.android.socialbase.appdownloader;

import com.calsator.download.AppContext;
import com.calsator.download.DownloadHelper;
import com.calsator.download.DownloadManager2;
import com.calsator.download.InstallHelper;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsator.download.AbstractDownloadTask;
import com.calsator.download.AppRuntime;
import com.calsator.download.DebugLog;
import com.calsator.download.DownloadCallback;
import com.calsator.download.DownloadEventListener;
import com.calsator.download.DownloadStatusManager;
import com.calsator.download.DownloadTaskRegistry;
import com.calsator.download.SettingsStore;
import com.calsator.download.StatusCodes;
import com.calsator.download.StringDecoder;
import com.calsator.download.TaskFilter;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadHandlerService extends Service {

    private static final String TAG = "DownloadHandlerService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppRuntime.init(this);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log(TAG, StringDecoder.decode(""));
        }
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                final DownloadEventListener eventListener = DownloadHelper.getInstance().downloadListenerSet;
                final int identifierExtra = intent.getIntExtra(StringDecoder.decode(""), 0);
                final int actionType = intent.getIntExtra(StringDecoder.decode(""), 0);
                DownloadManager2.getInstance(this);
                DownloadCallback taskDetail = DownloadManager2.getTaskDetail(identifierExtra);
                if (action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode(""))) {
                    String intentAction = intent.getAction();
                    boolean skipCheck = false;
                    try {
                        int iNotificationId = intent.getIntExtra(StringDecoder.decode(""), 0);
                        boolean isDownloadEvent = intent.getBooleanExtra(StringDecoder.decode(""), false);
                        if (StringDecoder.decode("").equals(intentAction)) {
                            boolean shouldCancel = false;
                            if (isDownloadEvent) {
                                TaskFilter info = DownloadStatusManager.getInstance().getTaskInfo(iNotificationId);
                                if (info == null) {
                                    info = AppRuntime.getDefaultFilter();
                                }
                                if (info != null) {
                                    try {
                                        DownloadManager2.getInstance(DownloadHandlerService.this);
                                        DownloadRecord di = DownloadManager2.getTaskInfo(iNotificationId);
                                        if (di != null) {
                                            shouldCancel = info.shouldCancel(di);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (!shouldCancel) {
                                Intent deleteIntent = new Intent(DownloadHandlerService.this, DownloadTaskDeleteActivity.class);
                                deleteIntent.putExtra(StringDecoder.decode(""), iNotificationId);
                                deleteIntent.addFlags(268435456);
                                startActivity(deleteIntent);
                                DownloadTaskRegistry.getInstance().removeTask(iNotificationId);
                            }
                        } else if (StringDecoder.decode("").equals(intentAction)) {
                            if (isDownloadEvent) {
                                TaskFilter info = DownloadStatusManager.getInstance().getTaskInfo(iNotificationId);
                                if (info != null) {
                                    try {
                                        DownloadManager2.getInstance(DownloadHandlerService.this);
                                        DownloadRecord di = DownloadManager2.getTaskInfo(iNotificationId);
                                        if (di != null) {
                                            skipCheck = info.shouldSkip(di);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (!skipCheck && InstallHelper.startInstallTask(DownloadHandlerService.this, iNotificationId, true) == 0) {
                                Toast.makeText(DownloadHandlerService.this, StringDecoder.decode(""), 0).show();
                            }
                            DownloadEventListener downloadEventListener = DownloadHelper.getInstance().downloadListenerSet;
                            DownloadManager2.getInstance(DownloadHandlerService.this);
                            DownloadCallback taskDetail2 = DownloadManager2.getTaskDetail(iNotificationId);
                            if (!(downloadEventListener == null && taskDetail2 == null)) {
                                DownloadManager2.getInstance(DownloadHandlerService.this);
                                DownloadRecord di = DownloadManager2.getTaskInfo(iNotificationId);
                                if (di != null) {
                                    handleInstalled(downloadEventListener, di);
                                }
                            }
                            int intValue = SettingsStore.get(iNotificationId).getInt(StringDecoder.decode(""), 1);
                            boolean shouldRemove = false;
                            AbstractDownloadTask task;
                            if (intValue == 0 && (task = DownloadTaskRegistry.getInstance().getTask(iNotificationId)) != null) {
                                task.refresh();
                                task.setStatus(-3, null, false, true);
                            } else {
                                shouldRemove = true;
                            }
                            if (shouldRemove) {
                                DownloadTaskRegistry.getInstance().removeTask(iNotificationId);
                            }
                        } else if (StringDecoder.decode("").equals(intentAction)) {
                            DownloadTaskRegistry.getInstance().removeTask(iNotificationId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (action.equals(StringDecoder.decode(""))) {
                        DownloadManager2.getInstance(this);
                        DownloadRecord di = DownloadManager2.getTaskInfo(identifierExtra);
                        if (di != null) {
                            di.increaseFailCount();
                            if (eventListener != null) {
                                di.getStatus();
                                eventListener.onStatusChanged(identifierExtra, 7);
                            }
                            if (taskDetail != null) {
                                taskDetail.onEvent(7, di, "", "");
                            }
                        }
                    }
                } else if (action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode(""))) {
                    AppContext.getExecutor().execute(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                List<String> filters = new ArrayList<>();
                                filters.add(StringDecoder.decode(""));
                                filters.add(StringDecoder.decode(""));
                                DownloadManager2.getInstance(AppRuntime.getContext());
                                DownloadManager2.setNames(filters);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (action.equals(StringDecoder.decode(""))) {
                    DownloadManager2.getInstance(this);
                    DownloadRecord info = DownloadManager2.getTaskInfo(identifierExtra);
                    if (info != null) {
                        int id = info.getStatus();
                        if (id != 0) {
                            if (actionType == 1 || actionType == 4) {
                                if (StatusCodes.isRecoverable(id)) {
                                    DownloadManager2.getInstance(this);
                                    DownloadManager2.cancelTask(identifierExtra);
                                    if (eventListener != null) {
                                        info.getStatus();
                                        eventListener.onStatusChanged(identifierExtra, 5);
                                    }
                                    if (taskDetail != null) {
                                        taskDetail.onEvent(5, info, "", "");
                                    }
                                } else if (id == -3) {
                                    InstallHelper.startInstallTask(this, identifierExtra, true);
                                    handleInstalled(eventListener, info);
                                }
                            } else if (actionType == 2) {
                                if (id == -3) {
                                    InstallHelper.startInstallTask(this, identifierExtra, true);
                                    handleInstalled(eventListener, info);
                                } else {
                                    DownloadManager2.getInstance(this);
                                    DownloadManager2.resumeTask(identifierExtra);
                                    if (eventListener != null) {
                                        info.getStatus();
                                        eventListener.onStatusChanged(identifierExtra, 6);
                                    }
                                    if (taskDetail != null) {
                                        taskDetail.onEvent(6, info, "", "");
                                    }
                                }
                            } else if (actionType == 3) {
                                if (id == -1 || id == -4) {
                                    DownloadManager2.getInstance(this);
                                    DownloadManager2.retryTask(identifierExtra);
                                } else if (id == -3) {
                                    InstallHelper.startInstallTask(this, identifierExtra, true);
                                    handleInstalled(eventListener, info);
                                }
                            } else {
                                int downloadId = info.getId();
                                int statusCode = info.getStatus();
                                if (statusCode == -4 || statusCode == -1) {
                                    DownloadManager2.getInstance(this);
                                    DownloadManager2.retryTask(downloadId);
                                } else if (statusCode != -3) {
                                    if (statusCode != -2) {
                                        switch (statusCode) {
                                            case 1:
                                            case 2:
                                            case 3:
                                            case 4:
                                            case 5:
                                                DownloadManager2.getInstance(this);
                                                DownloadManager2.cancelTask(downloadId);
                                                if (eventListener != null) {
                                                    info.getStatus();
                                                    eventListener.onStatusChanged(downloadId, 5);
                                                }
                                                if (taskDetail != null) {
                                                    taskDetail.onEvent(5, info, "", "");
                                                    break;
                                                } else {
                                                    break;
                                                }
                                        }
                                    } else {
                                        DownloadManager2.getInstance(this);
                                        DownloadManager2.resumeTask(downloadId);
                                        if (eventListener != null) {
                                            info.getStatus();
                                            eventListener.onStatusChanged(downloadId, 6);
                                        }
                                        if (taskDetail != null) {
                                            taskDetail.onEvent(6, info, "", "");
                                        }
                                    }
                                } else {
                                    InstallHelper.startInstallTask(this, downloadId, true);
                                    handleInstalled(eventListener, info);
                                }
                            }
                            if (StatusCodes.isNetworkFailure(info.getStatus())) {
                                DownloadTaskRegistry.getInstance().removeTask(identifierExtra);
                                DownloadTaskRegistry.getInstance().dismissTask(identifierExtra);
                            }
                        }
                    }
                }
            }
        }
        stopSelf();
        return 2;
    }

    private void handleInstalled(final DownloadEventListener downloadEventListener, final DownloadRecord info) {
        if (info != null) {
            DownloadManager2.getInstance(this);
            final DownloadCallback downloadTaskDetail = DownloadManager2.getTaskDetail(info.getId());
            if (downloadEventListener != null || downloadTaskDetail != null) {
                AppContext.getExecutor().execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            String apkPkgName = "";
                            File file = new File(info.savePath, info.fileName);
                            if (file.exists()) {
                                try {
                                    Context context = AppRuntime.getContext();
                                    if (context != null) {
                                        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), InstallHelper.getInstallFlags());
                                        if (packageInfo != null) {
                                            apkPkgName = packageInfo.packageName;
                                        }
                                    }
                                    if (downloadEventListener != null) {
                                        downloadEventListener.onStatusChanged(info.getId(), 3);
                                    }
                                    if (downloadTaskDetail != null) {
                                        downloadTaskDetail.onEvent(3, info, apkPkgName, "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
