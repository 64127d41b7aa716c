package com.calsator.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.c;
import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadController implements WeakMessageHandler.MessageListener, TaskController {
    private static final String EMPTY = "";
    public final WeakMessageHandler messageHandler = new WeakMessageHandler(Looper.getMainLooper(), this);
    final Map<Integer, Object> listeners = new ConcurrentHashMap<>();
    private final DownloadStatusListener cacheListener = new DownloadTaskController.HandlerListener(messageHandler);
    private boolean running;
    private boolean noPrefetch;
    private long taskId = -1L;
    private long stopTime;
    private Task task = null;
    private WeakReference<Context> contextRef;
    c downloadInfo;
    private NetConfig netConfig = null;
    private RetryConfig retryConfig = null;
    private DownloadTaskController taskHelper = new DownloadTaskController();
    private DownloadTaskInfo taskInfo;
    private PreloadTask loadTask;

    @Override
    public final void start() {
        running = true;
        DownloadRecordManager.InstanceHolder.getInstance().putNetConfig(taskId, getNetConfig());
        DownloadRecordManager.InstanceHolder.getInstance().putRetryConfig(taskId, getRetryConfig());
        taskHelper.bindTask(taskId);
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new PreloadTask();
        TaskExecutor.execute(loadTask, new String[]{task.getName(), task.getPath()});
    }

    @Override
    public final boolean removeListener(int key) {
        if (key == 0) {
            listeners.clear();
        } else {
            listeners.remove(key);
        }

        if (listeners.isEmpty()) {
            running = false;
            stopTime = System.currentTimeMillis();
            if (downloadInfo != null) {
                DownloadManager2.open(AppRuntime.getContext());
                DownloadManager2.forceStartTask(downloadInfo.ނ());
            }
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
            DownloadTaskController helper = taskHelper;
            c info = downloadInfo;
            helper.finished = false;
            if (helper.callback != null) {
                helper.callback.update(info);
                helper.callback = null;
            }
            new StringBuilder().append(StringDecryptor.decrypt("")).append(downloadInfo == null ? "" : downloadInfo.ށ);
            messageHandler.removeCallbacksAndMessages(null);
            taskInfo = null;
            downloadInfo = null;
            return true;
        }
        return false;
    }

    @Override
    public final void stop() {
        if (downloadInfo != null) {
            DownloadHandleListener listener = DownloadHelper.getInstance().downloadListenerSet;
            if (listener != null) {
                listener.onStopped(downloadInfo);
            }
            DownloadManager2.open(AppContext.getContext());
            DownloadManager2.cancelTask(downloadInfo.ނ());
        }
    }

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final long getPosition() {
        return stopTime;
    }

    @Override
    public final void loadById(long id) {
        if (id > 0L) {
            Task task2 = DownloadRecordManager.InstanceHolder.getInstance().findInfo(id);
            if (task2 != null) {
                task = task2;
                this.taskId = id;
                taskHelper.bindTask(this.taskId);
            }
        } else {
            AppUtils.reportCurrentStack();
        }

        DownloadTaskController handler = taskHelper;
        Context context = getContext();
        boolean prefetchMode = noPrefetch;

        final int HANDLED = 1;
        final int OPEN_COMPLETED = 2;
        final int INSTALL_PROMPT = 3;
        final int OPEN_FAILED = 4;
        final int FALLBACK_RETRY = 5;
        final int OPEN_FAILED_2 = 6;

        IntPair launchResult = new IntPair(0);
        if (AppUtils.isSilentTask(handler.taskInfo.task)) {
            Spec spec = handler.taskInfo.task.getSpec();
            String downloadUrl = spec == null ? null : spec.url;
            if (TaskGuards.isGuardedMode(handler.taskInfo.extra.getMode())) {
                String filePath = handler.taskInfo.task.getPath();
                if (TextUtils.isEmpty(downloadUrl)) {
                    launchResult = IntentLauncher.openWithExtra(AppRuntime.getContext(), filePath);
                } else {
                    launchResult = IntentLauncher.launchFromUrl(downloadUrl);
                    if (launchResult.first == OPEN_COMPLETED) {
                        launchResult = IntentLauncher.openWithExtra(AppRuntime.getContext(), filePath);
                    }
                }
            } else if (!prefetchMode && (handler.taskInfo.extra.getMode() == 2)) {
                launchResult = IntentLauncher.launchFromUrl(downloadUrl);
            }
        } else {
            boolean fileReady = (handler.taskInfo.extra.getTaskStatus() == 2 || handler.taskInfo.extra.getTaskStatus() == 3);
            if (fileReady && !TextUtils.isEmpty(handler.taskInfo.task.getPath()) && AppRuntime.getConfig().optInt(StringDecryptor.decrypt("")) != 1) {
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportEvent(StringDecryptor.decrypt(""), handler.taskInfo);
                launchResult = IntentLauncher.openFile(context, handler.taskInfo.task.getPath());
            }
        }

        boolean handled;
        switch (launchResult.first) {
            case HANDLED:
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportEvent(StringDecryptor.decrypt(""), handler.taskInfo);
                AppRuntime.resetState();
                handled = true;
                break;
            case OPEN_COMPLETED:
            case OPEN_FAILED:
                handled = true;
                break;
            case INSTALL_PROMPT:
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportEvent(StringDecryptor.decrypt(""), handler.taskInfo);
                AppRuntime.resetState();
                handled = true;
                break;
            case FALLBACK_RETRY:
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportAction(handler.taskId, 2);
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportEvent(StringDecryptor.decrypt(""), handler.taskInfo);
                AppRuntime.resetState();
                PendingTaskCache.getInstance().add(handler.taskInfo.task);
                DownloadTask retryInfo = new DownloadTask(handler.taskInfo.task, handler.taskInfo.callback, handler.taskInfo.extra);
                retryInfo.status = 2;
                retryInfo.createdAt = System.currentTimeMillis();
                retryInfo.downloadType = 4;
                DownloadRecordManager.InstanceHolder.getInstance().putTask(retryInfo);
                handled = true;
                break;
            case OPEN_FAILED_2:
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportEvent(StringDecryptor.decrypt(""), handler.taskInfo);
            default:
                handled = false;
                break;
        }

        if (!handled) {
            boolean useDelayedTask = AppRuntime.getConfig().optInt(StringDecryptor.decrypt(""), 0) == 0
                    && DelayedTaskManager.checkIsDazzleTask(task)
                    && DelayedTaskManager.checkIsDazzleInfo(downloadInfo);

            boolean handledByBrowser = false;
            if (useDelayedTask) {
                String rawJson = task.getMeta().value;
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportAction(taskId, 2);
                handledByBrowser = IntentLauncher.openViaBrowser(AppRuntime.getContext(), rawJson);
                if (handledByBrowser) {
                    // Re-check the task later on both the local and the shared delayed handler.
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = task.getStartTime();
                    DelayedTaskManager.getInstance();
                    messageHandler.sendMessageDelayed(msg, DelayedTaskManager.getTimeout());
                    DelayedTaskManager manager = DelayedTaskManager.getInstance();
                    Task delayedTask = task;
                    new StringBuilder().append(StringDecryptor.decrypt("")).append(4);
                    if (manager.handler != null) {
                        Message delayedMsg = Message.obtain();
                        delayedMsg.what = 4;
                        delayedMsg.obj = delayedTask.getStartTime();
                        manager.handler.sendMessageDelayed(delayedMsg, DelayedTaskManager.getTimeout());
                    }
                } else {
                    DownloadEventReporter2.InstanceHolder.getInstance();
                    DownloadEventReporter2.reportResult(taskId, false, 0);
                }
            }

            if (!handledByBrowser) {
                new StringBuilder().append(StringDecryptor.decrypt("")).append(id).append(StringDecryptor.decrypt(""));
                continueLoad(true);
            }
        }
    }

    private void continueLoad(boolean silent) {
        if (taskHelper.resolveMode(noPrefetch) == 1) {
            if (silent) {
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportAction(taskId, 1);
            }
            AppRuntime.resetState();
            getContext();
            getRetryConfig();
            getNetConfig();
        } else {
            finishLoad(silent);
        }
    }

    private Context getContext() {
        Context context = contextRef == null || contextRef.get() == null ? AppRuntime.getContext() : contextRef.get();
        return context;
    }

    private NetConfig getNetConfig() {
        NetConfig config = netConfig == null ? new AppParamsImpl.Builder().build() : netConfig;
        return config;
    }

    private RetryConfig getRetryConfig() {
        RetryConfig config = retryConfig == null ? new ConfigOptions.Builder().build() : retryConfig;
        return config;
    }

    private void finishLoad(final boolean z) {
        startDownload(z);
        taskHelper.release();
    }

    private void startDownload(final boolean isDownload) {
        StringDecryptor.decrypt("");
        boolean alreadyActive;
        if (downloadInfo == null) {
            alreadyActive = false;
        } else if (downloadInfo.ކ() == -3) {
            alreadyActive = true;
        } else {
            DownloadManager2.open(AppRuntime.getContext());
            alreadyActive = DownloadManager2.isDownloading(downloadInfo.ނ());
        }
        if (alreadyActive) {
            new StringBuilder().append(StringDecryptor.decrypt("")).append(downloadInfo.ކ());
            taskHelper.bindDownloadInfo(downloadInfo);
            if (downloadInfo != null && task != null) {
                downloadInfo.ބ = task.isVisible();
            }
            DownloadHelper.getInstance();
            DownloadHelper.handleResult(AppRuntime.getContext(), downloadInfo.ނ(), downloadInfo.ކ());
            return;
        }
        if (isDownload) {
            DownloadEventReporter2.InstanceHolder.getInstance();
            DownloadEventReporter2.reportAction(taskId, 2);
        }
        StringDecryptor.decrypt("");
        taskHelper.requestStoragePermission(new ResultListener2() {
            @Override
            public final void onSuccess() {
                String EMPTY = DownloadController.EMPTY;
                StringDecryptor.decrypt("");
                DownloadController controller = DownloadController.this;
                for (TaskListener listener : DownloadTaskController.snapshotListeners(controller.listeners)) {
                    listener.onResult(controller.task, controller.getRetryConfig());
                }
                DownloadTaskController helper = controller.taskHelper;
                Context context = AppRuntime.getContext();
                DownloadStatusListener downloadStatusListener = controller.cacheListener;
                int downloadId;
                if (context == null) {
                    downloadId = 0;
                } else {
                    Task task = helper.taskInfo.task;
                    Map<String, String> headers = task.getHeaders();
                    List<NameValuePair> headerList = new ArrayList<>();
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            if (entry != null) {
                                headerList.add(new NameValuePair(entry.getKey(), entry.getValue()));
                            }
                        }
                    }

                    String tag = DownloadTags.getTagFrom(String.valueOf(task.getStartTime()), task.getUrl(), task.isEnabled(), String.valueOf(task.getCount()));
                    DownloadSettings config = DownloadSettings.fromJson(task.getJson());
                    String fileName = DownloadTaskController.resolveName(task.getName(), task.getSource(), config);
                    int existingId = AppContext.generateId(task.getName(), fileName);
                    DownloadManager2.open(AppRuntime.getContext());
                    c existing = DownloadManager2.getTaskInfo(existingId);
                    if (existing != null && 3 == helper.taskInfo.task.getCount()) {
                        existing.ޤ = true;
                        ResumeHelper.prepareDownload(existing);
                    }

                    DownloadRequest request = new DownloadRequest(context, task.getName());
                    request.path = task.getSavePath();
                    request.url = task.getDownloadUrl();
                    request.displayName = tag;
                    request.headers = headerList;
                    request.autoResume = task.isPaused();
                    request.autoStart = task.isVisible();
                    request.allowRedirect = task.isClickable();
                    request.fileName = fileName;
                    request.cookies = downloadStatusListener;
                    request.cleanupEnabled = task.isCleanupEnabled();
                    request.referrer = task.getTags();
                    request.notificationVisibility = task.isReady();
                    request.userAgent = task.getPath();
                    request.timeoutSec = 1000;
                    request.priority = 100;
                    request.metaJson = task.getJson();
                    request.verifyOnComplete = true;
                    request.preAllocate = true;
                    request.maxRetries = config.getInt(StringDecryptor.decrypt(""), 5);
                    request.maxConnections = config.getInt(StringDecryptor.decrypt(""), 0);
                    request.preAllocate = true;
                    request.checkRange = true;
                    request.requireSpaceCheck = config.getInt(StringDecryptor.decrypt(""), 0) == 1;
                    request.restrictToAppStorage = config.getInt(StringDecryptor.decrypt(""), 1) == 1;
                    request.silent = config.getInt(StringDecryptor.decrypt(""), 0) == 1;
                    request.preferredMime = config.getString(StringDecryptor.decrypt(""), "");
                    request.forceReDownload = config.getInt(StringDecryptor.decrypt(""), 0) == 1;
                    request.cleanupEnabled = config.getInt(StringDecryptor.decrypt(""), 0) == 1;
                    String taskName = task.getName();
                    JSONObject metaJson = helper.taskInfo.task.getJson();

                    MetricsReportListener sizeRule;
                    if (metaJson != null && metaJson.has(StringDecryptor.decrypt(""))
                            && !DownloadSettings.isOverridden(StringDecryptor.decrypt(""))) {
                        sizeRule = new DownloadRules.SizeRule(metaJson);
                    } else {
                        if (DownloadRules.defaultRule == null) {
                            DownloadRules.defaultRule = new DownloadRules.SizeRule(AppRuntime.getConfig());
                        }
                        sizeRule = new DownloadRules.SwitchedRule(DownloadRules.defaultRule, taskName);
                    }
                    request.metricsReporter = sizeRule;

                    JSONObject metaJson2 = helper.taskInfo.task.getJson();
                    StorageCleanupTask cleanupTask = null;
                    request.downloadHandleListener = metaJson2 != null && metaJson2.has(StringDecryptor.decrypt(""))
                            && !DownloadSettings.isOverridden(StringDecryptor.decrypt("")) ? new DownloadRules.ChunkAdjuster(metaJson2) : null;

                    if (!TextUtils.isEmpty(task.getDescription())) {
                        request.description = task.getDescription();
                    } else {
                        request.description = StringDecryptor.decrypt("");
                    }
                    if (config.getInt(StringDecryptor.decrypt(""), 0) == 1) {
                        cleanupTask = new StorageCleanupTask();
                        request.progressListener = cleanupTask;
                    }

                    boolean hasTarget;
                    Task task2 = helper.taskInfo.task;
                    if (task2 == null || TextUtils.isEmpty(helper.taskInfo.task.getPath()) || TextUtils.isEmpty(helper.taskInfo.task.getName())) {
                        hasTarget = false;
                    } else {
                        hasTarget = true;
                    }
                    if (!hasTarget || !helper.taskInfo.extra.isEnabled()) {
                        hasTarget = false;
                    } else {
                        hasTarget = true;
                    }
                    if (!TextUtils.isEmpty(request.name) && request.context != null) {
                        downloadId = DownloadHelper.getInstance().startTask(request);
                        DownloadSettings requestSettings = DownloadSettings.fromJson(request.metaJson);
                        if (!TaskGuards.isGuardedSettings(requestSettings) && task2.isEnabled()) {
                            String configured = requestSettings.getString(StringDecryptor.decrypt(""), "");
                            String notice = TextUtils.isEmpty(configured)
                                    ? StringDecryptor.decrypt(hasTarget ? "" : "") : configured;
                            AppRuntime.getNotifier().showNotification(2, request.context, task2, notice, null, 0);
                        }
                    } else {
                        downloadId = 0;
                    }

                    if (cleanupTask != null) {
                        cleanupTask.id = downloadId;
                    }
                }
                new StringBuilder().append(StringDecryptor.decrypt("")).append(downloadId);

                if (downloadId != 0) {
                    if (controller.downloadInfo == null) {
                        controller.taskHelper.initCallback();
                    } else {
                        controller.taskHelper.bindDownloadInfo(controller.downloadInfo);
                    }
                    DownloadRecordManager.InstanceHolder.getInstance().putTask(
                            new DownloadTask(controller.task, controller.getNetConfig(), controller.getRetryConfig(), downloadId));
                } else {
                    c failedInfo = new c.u58f(controller.task.getName()).֏();
                    failedInfo.֏(-1);
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = failedInfo;
                    controller.messageHandler.sendMessage(message);
                    DownloadEventReporter2.InstanceHolder.getInstance();
                    long recordId = controller.taskId;
                    DownloadException error = new DownloadException(2, StringDecryptor.decrypt(""));
                    DownloadRecordManager.RecordSnapshot snapshot = DownloadRecordManager.InstanceHolder.getInstance().buildSnapshot(recordId);
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.putOpt(StringDecryptor.decrypt(""), 0);
                        jSONObject.putOpt(StringDecryptor.decrypt(""), error.code);
                        jSONObject.putOpt(StringDecryptor.decrypt(""), error.message);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    DownloadEventReporter2.reportFailure(snapshot.callback.getUrl(), StringDecryptor.decrypt(""), jSONObject, snapshot.task, snapshot.callback);
                    AppUtils.reportCurrentStack();
                }
                DownloadCache.getInstance().namesById.remove(downloadId);
                DownloadTaskController helper2 = controller.taskHelper;
                if (controller.downloadInfo == null && helper2.taskInfo.extra.getTaskStatus() == 1) {
                    AppRuntime.resetState();
                    controller.getContext();
                    controller.getRetryConfig();
                    controller.getNetConfig();
                    new StringBuilder().append(StringDecryptor.decrypt("")).append(downloadId);
                }
            }

            @Override
            public final void onFailure(String reason) {
                String EMPTY = DownloadController.EMPTY;
                StringDecryptor.decrypt("");
            }
        });
    }

    final DownloadTaskInfo getTaskInfo() {
        if (taskInfo == null) {
            taskInfo = new DownloadTaskInfo();
        }
        return taskInfo;
    }

    @Override
    public final void reset() {
        DownloadRecordManager manager = DownloadRecordManager.InstanceHolder.getInstance();
        long id = taskId;
        manager.threads.remove(id);
        manager.callbacks.remove(id);
        manager.extras.remove(id);
    }

    @Override
    public final TaskController setNetConfig(NetConfig netConfig) {
        this.netConfig = netConfig;
        noPrefetch = getNetConfig().getPrefetchCount() == 0;
        DownloadRecordManager.InstanceHolder.getInstance().putNetConfig(taskId, getNetConfig());
        return this;
    }

    @Override
    public final TaskController setRetryConfig(RetryConfig retryConfig) {
        this.retryConfig = retryConfig;
        DownloadRecordManager.InstanceHolder.getInstance().putRetryConfig(taskId, getRetryConfig());
        return this;
    }

    @Override
    public final TaskController setTask(Task task) {
        if (task != null) {
            DownloadRecordManager manager = DownloadRecordManager.InstanceHolder.getInstance();
            manager.threads.put(task.getStartTime(), task);
            if (task.getSpec() != null) {
                task.getSpec().id = task.getStartTime();
                task.getSpec().path = task.getPath();
            }
            taskId = task.getStartTime();
            this.task = task;
            if (TaskGuards.isGuarded(task)) {
                AppConfig appConfig = (AppConfig) task;
                appConfig.state = 3L;
                DownloadTask record = DownloadRecordManager.InstanceHolder.getInstance().getRecord(taskId);
                if (record != null && record.state != 3L) {
                    record.state = 3L;
                    CachePrefs.InstanceHolder.getInstance().save(record);
                }
            }
        }
        return this;
    }

    @Override
    public final TaskController addListener(int key, TaskListener listener) {
        if (listener != null) {
            // A config flag decides whether listeners are held strongly or softly.
            int mode = AppRuntime.getConfig().optInt(StringDecryptor.decrypt(""));
            if (mode == 1) {
                listeners.put(key, listener);
            } else {
                listeners.put(key, new SoftReference<TaskListener>(listener));
            }
        }
        return this;
    }

    @Override
    public final TaskController setContext(Context context) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
        AppRuntime.setContext(context);
        return this;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg != null && running) {
            int msgType = msg.what;
            switch (msgType) {
                case 3:
                    downloadInfo = (c) msg.obj;
                    DownloadTaskController handler = taskHelper;
                    DownloadTaskInfo currentInfo = getTaskInfo();
                    List<TaskListener> list = DownloadTaskController.snapshotListeners(listeners);

                    if (msg != null && msg.what == 3) {
                        c info = (c) msg.obj;
                        if (msg.arg1 != 1 && msg.arg1 != 6) {
                            if (msg.arg1 == 2 && info.ޤ) {
                                ResumeNotifier notifier = ResumeNotifier.getInstance();
                                Task resumedTask = handler.taskInfo.task;
                                RetryConfig resumedExtra = handler.taskInfo.extra;
                                NetConfig resumedCallback = handler.taskInfo.callback;
                                notifier.handler.post(new ResumeNotifyTask(notifier, resumedTask, resumedExtra, resumedCallback));
                                info.ޤ = false;
                            }
                        }
                        currentInfo.update(info);
                        int status = DownloadUtils.isActiveState(info.ކ());
                        long totalBytes = info.ޣ;
                        int percent = 0;
                        if (totalBytes > 0) {
                            percent = (int) ((info.ގ() * 100) / totalBytes);
                            if (handler.callback != null) {
                                handler.callback.update(info);
                                handler.callback = null;
                            }
                        }
                        for (TaskListener listener : list) {
                            switch (status) {
                                case 1:
                                    listener.onProgress(currentInfo, percent);
                                    break;
                                case 2:
                                    listener.onError(currentInfo, percent);
                                    break;
                                case 3:
                                    if (info.ކ() == -4) {
                                        listener.onStart();
                                    } else if (info.ކ() == -1) {
                                        listener.onAdded(currentInfo);
                                    } else if (info.ކ() == -3) {
                                        if (AppUtils.isSilentTask(handler.taskInfo.task)) {
                                            listener.onRemoved(currentInfo);
                                        } else {
                                            listener.onComplete(currentInfo);
                                        }
                                    }
                                    break;
                            }
                        }
                        break;
                    } else {
                        break;
                    }
                case 4:
                    if (AppRuntime.logger == null || !AppRuntime.logger.isStopped()) {
                        DownloadEventReporter2.InstanceHolder.getInstance();
                        DownloadEventReporter2.reportResult(taskId, false, 2);
                        continueLoad(false);
                        break;
                    } else {
                        return;
                    }
                case 5:
                    if (AppRuntime.logger == null || !AppRuntime.logger.isStopped()) {
                        DownloadEventReporter2.InstanceHolder.getInstance();
                        DownloadEventReporter2.reportResult(taskId, false, 1);
                        StringDecryptor.decrypt("");
                        DownloadTaskController helper = taskHelper;
                        c current = downloadInfo;
                        boolean completed = current != null && current.ކ() == -3 && !AppUtils.isSilentTask(helper.taskInfo.task);
                        if (completed || AppUtils.isSilentTask(helper.taskInfo.task) && TaskGuards.isGuardedMode(helper.taskInfo.extra.getMode())) {
                            StringDecryptor.decrypt("");
                            startDownload(false);
                        } else {
                            StringDecryptor.decrypt("");
                            AppRuntime.resetState();
                            getContext();
                            getRetryConfig();
                            getNetConfig();
                        }
                        break;
                    } else {
                        return;
                    }
                default:
                    break;
            }
        }
    }

    final class PreloadTask extends AsyncTask {
        private PreloadTask() {
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            String[] urls = (String[]) objArr;
            c queryInfo = null;
            if (urls != null && (urls.length <= 0 || !TextUtils.isEmpty(urls[0]))) {
                String url = urls[0];
                if (task != null && !TextUtils.isEmpty(task.getSource())) {
                    DownloadManager2.open(AppRuntime.getContext());
                    queryInfo = DownloadManager2.queryTask(url, task.getSource());
                }
                return queryInfo == null ? DownloadHelper.getInstance().getDownloadInfo(AppRuntime.getContext(), url) : queryInfo;
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            c found = (c) result;
            super.onPostExecute(found);
            if (!isCancelled() && DownloadController.this.task != null) {
                try {
                    boolean silentCheck = AppUtils.createChecker(DownloadController.this.task.getPath(), DownloadController.this.task.getPriority(), DownloadController.this.task.getVersion()).check();
                    boolean handled = false;
                    if (found != null && found.ނ() != 0) {
                        boolean recorded = false;
                        if (!silentCheck) {
                            DownloadManager2.open(AppRuntime.getContext());
                            recorded = DownloadManager2.hasRecord(found);
                        }
                        if (!recorded) {
                            DownloadManager2.open(AppRuntime.getContext());
                            DownloadManager2.forceStartTask(found.ނ());
                            boolean autoStart = !DownloadSettings.forId(found.ނ()).getBoolean(StringDecryptor.decrypt(""), true);
                            if (DownloadController.this.downloadInfo == null || (DownloadController.this.downloadInfo.ކ() != -4 && (autoStart || DownloadController.this.downloadInfo.ކ() != -1))) {
                                DownloadController.this.downloadInfo = found;
                                DownloadManager2.open(AppRuntime.getContext());
                                DownloadManager2.updateListener(DownloadController.this.downloadInfo.ނ(), DownloadController.this.cacheListener);
                            } else {
                                DownloadController.this.downloadInfo = null;
                            }
                            DownloadController.this.taskHelper.dispatch(DownloadController.this.downloadInfo, DownloadController.this.getTaskInfo(), DownloadTaskController.snapshotListeners(DownloadController.this.listeners));
                            handled = true;
                        }
                    }
                    if (!handled) {
                        if (found != null) {
                            DownloadManager2.open(AppRuntime.getContext());
                            if (DownloadManager2.hasRecord(found)) {
                                DownloadNotifier.getInstance().dismissTask(found.ނ());
                                DownloadController.this.downloadInfo = null;
                            }
                        }
                        if (DownloadController.this.downloadInfo != null) {
                            DownloadManager2.open(AppRuntime.getContext());
                            DownloadManager2.forceStartTask(DownloadController.this.downloadInfo.ނ());
                            DownloadManager2.open(DownloadController.this.getContext());
                            DownloadManager2.updateListener(DownloadController.this.downloadInfo.ނ(), DownloadController.this.cacheListener);
                        }
                        if (silentCheck) {
                            DownloadController.this.downloadInfo = new c.u58f(DownloadController.this.task.getName()).֏();
                            DownloadController.this.downloadInfo.֏(-3);
                            DownloadController.this.taskHelper.dispatch(DownloadController.this.downloadInfo, DownloadController.this.getTaskInfo(), DownloadTaskController.snapshotListeners(DownloadController.this.listeners));
                        } else {
                            for (TaskListener listener : DownloadTaskController.snapshotListeners(DownloadController.this.listeners)) {
                                listener.onStart();
                            }
                            DownloadController.this.downloadInfo = null;
                        }
                    }
                    DownloadTaskController helper = DownloadController.this.taskHelper;
                    c current = DownloadController.this.downloadInfo;
                    // Report the file state once per task.
                    if (TaskGuards.isGuarded(helper.taskInfo.task) && !helper.finished) {
                        int status = (current == null || !AppUtils.isFilePresent(current.ޅ())) ? 2 : 1;
                        DownloadEventReporter2.InstanceHolder.getInstance();
                        String eventName = StringDecryptor.decrypt("");
                        DownloadRecordManager.RecordSnapshot snapshot = helper.taskInfo;
                        DownloadEventReporter2.reportStatus(snapshot.callback.getUrl(), eventName, null, status, 2, snapshot.task, snapshot.callback);
                        helper.finished = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
