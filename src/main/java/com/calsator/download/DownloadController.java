/*
 * Runs one download task for a set of int-keyed listeners. setTask, setNetConfig and
 * setRetryConfig register the task and its configs in the shared DownloadRecordManager, keyed by
 * the task's start time. start() launches a PreloadTask that looks up an existing download record
 * and attaches cacheListener to it. loadById() first tries to open or launch an existing target,
 * and otherwise falls through continueLoad and finishLoad into startDownload, which requests
 * storage permission and builds the download request. Status updates come back as Messages on a
 * main-looper handler, and onMessage fans them out to listener snapshots; removeListener tears
 * everything down once the last listener is gone.
 */
package com.calsator.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;
import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TaskController by keeping all per-task state in instance fields. start() and
 * loadById() dereference task, so setTask should run before either is called.
 */
public class DownloadController implements WeakMessageHandler.MessageListener, TaskController {
    private static final String EMPTY = "";
    /**
     * Bound to the main looper, so every onMessage call runs on the UI thread. That includes the
     * delayed what=4 re-check and the synthetic what=3 failure record.
     */
    public final WeakMessageHandler messageHandler = new WeakMessageHandler(Looper.getMainLooper(), this);
    /**
     * Values are either a TaskListener or a SoftReference to one, depending on a config flag read
     * in addListener. Readers always go through DownloadTaskController.snapshotListeners instead
     * of iterating the map directly.
     */
    final Map<Integer, Object> listeners = new ConcurrentHashMap<>();
    /**
     * Handed to the download manager as the request's extraListener and attached or detached per
     * download id. It is built around messageHandler so that status changes arrive in onMessage.
     */
    private final DownloadStatusListener cacheListener = new DownloadTaskController.HandlerListener(messageHandler);
    /**
     * Set by start() and cleared only when the last listener is removed; onMessage drops every
     * message while this is false.
     */
    private boolean running;
    /**
     * True when the effective network config reports status 0. It is computed in setNetConfig and
     * passed to resolveMode and to the silent-task branch of loadById.
     */
    private boolean noPrefetch;
    /**
     * Stays -1 until setTask or loadById assigns a start time. It is the key for every
     * DownloadRecordManager map entry this controller writes or removes.
     */
    private long taskId = -1L;
    /**
     * Time of the last teardown in removeListener, returned by getPosition. It stays 0 until a
     * teardown happens.
     */
    private long stopTime;
    private DownloadInfo task = null;
    private WeakReference<Context> contextRef;
    /**
     * The live download record, or null when none is tracked. It is written by
     * PreloadTask.onPostExecute and by what=3 messages, and cleared on teardown.
     */
    DownloadRecord downloadInfo;
    private DownloadInfoProvider netConfig = null;
    private RetryState retryConfig = null;
    private DownloadTaskController taskHelper = new DownloadTaskController();
    private DownloadTaskInfo taskInfo;
    private PreloadTask loadTask;

    @Override
    public final void start() {
        running = true;
        // Publishes the effective configs under taskId before anything runs; the defaults are used
        // if no setter was called.
        DownloadRecordManager.InstanceHolder.getInstance().putCallback(taskId, getNetConfig());
        DownloadRecordManager.InstanceHolder.getInstance().putExtra(taskId, getRetryConfig());
        taskHelper.bindTask(taskId);
        // Cancels a still-running lookup so that only the newest PreloadTask can write
        // downloadInfo, since onPostExecute exits when cancelled.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new PreloadTask();
        // doInBackground receives the task name as its first element and uses it as the URL key
        // for the lookup.
        AsyncTaskExecutor.execute(loadTask, new String[]{task.getName(), task.getPath()});
    }

    @Override
    public final boolean removeListener(int key) {
        // Key 0 clears every listener; any other key removes just that entry. Removing an absent
        // key still leads to teardown if the map ends up empty.
        if (key == 0) {
            listeners.clear();
        } else {
            listeners.remove(key);
        }

        // Teardown runs only when no listener remains, and only then does the method return true.
        if (listeners.isEmpty()) {
            running = false;
            stopTime = System.currentTimeMillis();
            if (downloadInfo != null) {
                DownloadManager2.getInstance(AppRuntime.getContext());
                // Detaching cacheListener stops further status callbacks for the old download id.
                DownloadManager2.removeListener(downloadInfo.getId(), cacheListener);
            }
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
            DownloadTaskController helper = taskHelper;
            DownloadRecord info = downloadInfo;
            // Resetting finished lets onPostExecute send its guarded-task status report again. The
            // pending callback receives the current record once and is then dropped.
            helper.finished = false;
            if (helper.callback != null) {
                helper.callback.update(info);
                helper.callback = null;
            }
            new StringBuilder().append(StringDecryptor.decrypt("")).append(downloadInfo == null ? "" : downloadInfo.url);
            // Drops every queued message, including a pending delayed what=4 re-check, so nothing
            // re-enters the load path after teardown.
            messageHandler.removeCallbacksAndMessages(null);
            taskInfo = null;
            // With the record cleared, the next start() has to rediscover it through a new
            // PreloadTask.
            downloadInfo = null;
            return true;
        }
        return false;
    }

    @Override
    public final void stop() {
        // Does nothing without a record. Otherwise it notifies the global event listener and then
        // cancels by download id; running and the listeners are left unchanged.
        if (downloadInfo != null) {
            DownloadEventListener listener = DownloadHelper.getInstance().downloadListenerSet;
            if (listener != null) {
                listener.onStopped(downloadInfo);
            }
            DownloadManager2.getInstance(AppContext.getContext());
            DownloadManager2.cancelTask(downloadInfo.getId());
        }
    }

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final long getPosition() {
        // Returns the teardown timestamp from stopTime, not a byte offset.
        return stopTime;
    }

    @Override
    public final void loadById(long id) {
        // For a non-positive id only the stack is reported, and the method continues with whatever
        // task was bound before.
        if (id > 0L) {
            DownloadInfo task2 = DownloadRecordManager.InstanceHolder.getInstance().getTask(id);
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

        // Result codes read from IntPair.first as returned by IntentLauncher; the initial value 0
        // matches no case and counts as unhandled.
        final int HANDLED = 1;
        final int OPEN_COMPLETED = 2;
        final int INSTALL_PROMPT = 3;
        final int OPEN_FAILED = 4;
        final int FALLBACK_RETRY = 5;
        final int OPEN_FAILED_2 = 6;

        IntPair launchResult = new IntPair(0);
        // Silent tasks in guarded mode open the file directly when there is no URL. When there is
        // a URL they launch it first and, if that returns OPEN_COMPLETED (2), open the file as
        // well. Outside guarded mode, a URL launch happens only when noPrefetch is false and the
        // retry count is exactly 2.
        if (TaskGuards.isSilentTask(handler.taskInfo.task)) {
            CacheEntry spec = handler.taskInfo.task.getSpec();
            String downloadUrl = spec == null ? null : spec.url;
            if (TaskGuards.isGuardedMode(handler.taskInfo.extra.getRetryCount())) {
                String filePath = handler.taskInfo.task.getPath();
                if (TextUtils.isEmpty(downloadUrl)) {
                    launchResult = IntentLauncher.openWithExtra(AppRuntime.getContext(), filePath);
                } else {
                    launchResult = IntentLauncher.launchFromUrl(downloadUrl);
                    if (launchResult.first == OPEN_COMPLETED) {
                        launchResult = IntentLauncher.openWithExtra(AppRuntime.getContext(), filePath);
                    }
                }
            } else if (!prefetchMode && (handler.taskInfo.extra.getRetryCount() == 2)) {
                launchResult = IntentLauncher.launchFromUrl(downloadUrl);
            }
        } else {
            // Non-silent tasks open their file only when max retries is 2 or 3, the path is
            // non-empty and a config flag is not 1; otherwise launchResult stays 0.
            boolean fileReady = (handler.taskInfo.extra.getMaxRetries() == 2 || handler.taskInfo.extra.getMaxRetries() == 3);
            if (fileReady && !TextUtils.isEmpty(handler.taskInfo.task.getPath()) && AppRuntime.getConfig().optInt(StringDecryptor.decrypt("")) != 1) {
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportEvent(StringDecryptor.decrypt(""), handler.taskInfo);
                launchResult = IntentLauncher.openFile(context, handler.taskInfo.task.getPath());
            }
        }

        boolean handled;
        // Codes 1, 3 and 5 report an event and count as handled; 2 and 4 count as handled with no
        // report. Code 6 reports an event and then falls into default, so it counts as unhandled,
        // as do 0 and any other value.
        switch (launchResult.first) {
            case HANDLED:
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportEvent(StringDecryptor.decrypt(""), handler.taskInfo);
                AppRuntime.getDefaultNotifier();
                handled = true;
                break;
            case OPEN_COMPLETED:
            case OPEN_FAILED:
                handled = true;
                break;
            case INSTALL_PROMPT:
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportEvent(StringDecryptor.decrypt(""), handler.taskInfo);
                AppRuntime.getDefaultNotifier();
                handled = true;
                break;
            case FALLBACK_RETRY:
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportAction(handler.taskId, 2);
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportEvent(StringDecryptor.decrypt(""), handler.taskInfo);
                AppRuntime.getDefaultNotifier();
                // Caches the task, then stores a new record with status 2, download type 4 and the
                // current time, built from the task's own callback and extra.
                DownloadInfoCache.getInstance().putInfo(handler.taskInfo.task);
                DownloadTask retryInfo = new DownloadTask(handler.taskInfo.task, handler.taskInfo.callback, handler.taskInfo.extra);
                retryInfo.status = 2;
                retryInfo.createdAt = System.currentTimeMillis();
                retryInfo.downloadType = 4;
                DownloadRecordManager.InstanceHolder.getInstance().addRecord(retryInfo);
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
            // The browser path is taken only when a config flag is 0 (its default) and both the
            // task and the current record pass the DelayedTaskManager checks.
            boolean useDelayedTask = AppRuntime.getConfig().optInt(StringDecryptor.decrypt(""), 0) == 0
                    && DelayedTaskManager.checkIsDazzleTask(task)
                    && DelayedTaskManager.checkIsDazzleInfo(downloadInfo);

            boolean handledByBrowser = false;
            if (useDelayedTask) {
                String rawJson = task.getMeta().value;
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportAction(taskId, 2);
                // Opens the task's meta JSON through a browser; a true result suppresses the
                // direct download below.
                handledByBrowser = IntentLauncher.openViaBrowser(AppRuntime.getContext(), rawJson);
                if (handledByBrowser) {
                    // Re-check the task later on both the local and the shared delayed handler.
                    Message msg = Message.obtain();
                    // what=4 is handled in onMessage after the timeout. It reports result 2 and
                    // calls continueLoad(false), provided the controller is still running.
                    msg.what = 4;
                    msg.obj = task.getStartTime();
                    DelayedTaskManager.getInstance();
                    messageHandler.sendMessageDelayed(msg, DelayedTaskManager.getTimeout());
                    DelayedTaskManager manager = DelayedTaskManager.getInstance();
                    DownloadInfo delayedTask = task;
                    new StringBuilder().append(StringDecryptor.decrypt("")).append(4);
                    if (manager.handler != null) {
                        Message delayedMsg = Message.obtain();
                        delayedMsg.what = 4;
                        delayedMsg.obj = delayedTask.getStartTime();
                        manager.handler.sendMessageDelayed(delayedMsg, DelayedTaskManager.getTimeout());
                    }
                } else {
                    // A failed browser open reports result code 0, and handledByBrowser stays
                    // false, so loading continues directly.
                    DownloadEventReporter2.InstanceHolder.getInstance();
                    DownloadEventReporter2.reportResult(taskId, false, 0);
                }
            }

            // Reached when nothing was handled and no browser open succeeded. It continues with
            // silent=true, which adds action report 1 in the mode-1 branch.
            if (!handledByBrowser) {
                new StringBuilder().append(StringDecryptor.decrypt("")).append(id).append(StringDecryptor.decrypt(""));
                continueLoad(true);
            }
        }
    }

    private void continueLoad(boolean silent) {
        // When resolveMode returns 1, this method only reports, and only when silent is true;
        // startDownload is not called on that branch.
        if (taskHelper.resolveMode(noPrefetch) == 1) {
            if (silent) {
                DownloadEventReporter2.InstanceHolder.getInstance();
                DownloadEventReporter2.reportAction(taskId, 1);
            }
            AppRuntime.getDefaultNotifier();
            getContext();
            getRetryConfig();
            getNetConfig();
        } else {
            finishLoad(silent);
        }
    }

    private Context getContext() {
        // Falls back to the application context when no context was set or its weak reference has
        // been cleared.
        Context context = contextRef == null || contextRef.get() == null ? AppRuntime.getContext() : contextRef.get();
        return context;
    }

    private DownloadInfoProvider getNetConfig() {
        // The default is rebuilt on every call and never stored in netConfig, so only setNetConfig
        // persists a value.
        DownloadInfoProvider config = netConfig == null ? new AppParamsImpl.Builder().build() : netConfig;
        return config;
    }

    private RetryState getRetryConfig() {
        // As with getNetConfig, the default is rebuilt on every call and never stored in
        // retryConfig.
        RetryState config = retryConfig == null ? new ConfigOptions.Builder().build() : retryConfig;
        return config;
    }

    private void finishLoad(final boolean z) {
        // release() runs as soon as the permission request has been issued; it does not wait for
        // onGranted.
        startDownload(z);
        taskHelper.release();
    }

    private void startDownload(final boolean isDownload) {
        StringDecryptor.decrypt("");
        boolean alreadyActive;
        // No record means no reuse. Status -3 counts as active without asking the manager; any
        // other status defers to DownloadManager2.isDownloading.
        if (downloadInfo == null) {
            alreadyActive = false;
        } else if (downloadInfo.getStatus() == -3) {
            alreadyActive = true;
        } else {
            DownloadManager2.getInstance(AppRuntime.getContext());
            alreadyActive = DownloadManager2.isDownloading(downloadInfo.getId());
        }
        // Reuses the existing download: it binds the record, copies the task's wifi flag, and lets
        // DownloadHelper react to the current status. It returns without issuing a new request.
        if (alreadyActive) {
            new StringBuilder().append(StringDecryptor.decrypt("")).append(downloadInfo.getStatus());
            taskHelper.bindDownloadInfo(downloadInfo);
            if (downloadInfo != null && task != null) {
                downloadInfo.onlyWifi = task.isVisible();
            }
            DownloadHelper.getInstance();
            DownloadHelper.handleTaskEvent(AppRuntime.getContext(), downloadInfo.getId(), downloadInfo.getStatus());
            return;
        }
        // Action 2 is reported only for calls made with isDownload true; the what=5 path passes
        // false.
        if (isDownload) {
            DownloadEventReporter2.InstanceHolder.getInstance();
            DownloadEventReporter2.reportAction(taskId, 2);
        }
        StringDecryptor.decrypt("");
        // All request building happens in onGranted; onDenied only makes an ignored decrypt call.
        taskHelper.requestStoragePermission(new ResultListener2() {
            @Override
            public final void onGranted() {
                String EMPTY = DownloadController.EMPTY;
                StringDecryptor.decrypt("");
                DownloadController controller = DownloadController.this;
                // Listeners hear onConnecting before the request is built, even if the request
                // later fails with id 0.
                for (TaskListener listener : DownloadTaskController.snapshotListeners(controller.listeners)) {
                    listener.onConnecting(controller.task, controller.getRetryConfig());
                }
                DownloadTaskController helper = controller.taskHelper;
                Context context = AppRuntime.getContext();
                DownloadStatusListener downloadStatusListener = controller.cacheListener;
                int downloadId;
                // Without an application context the id stays 0, which leads into the failure
                // branch below.
                if (context == null) {
                    downloadId = 0;
                } else {
                    DownloadInfo task = helper.taskInfo.task;
                    Map<String, String> headers = task.getHeaders();
                    List<NameValuePair> headerList = new ArrayList<>();
                    // A null header map gives an empty list, and null entries are skipped.
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            if (entry != null) {
                                headerList.add(new NameValuePair(entry.getKey(), entry.getValue()));
                            }
                        }
                    }

                    String tag = DownloadTags.getTagFrom(String.valueOf(task.getStartTime()), task.getUrl(), task.isEnabled(), String.valueOf(task.getCount()));
                    SettingsStore config = SettingsStore.wrap(task.getJson());
                    String fileName = DownloadTaskController.resolveName(task.getName(), task.getSource(), config);
                    // Looks for an existing download with the same name and resolved file name.
                    // When the task's count is 3, that record is flagged as resuming; onMessage
                    // posts the resume notification and clears the flag on an arg1==2 update.
                    int existingId = AppContext.getTaskId(task.getName(), fileName);
                    DownloadManager2.getInstance(AppRuntime.getContext());
                    DownloadRecord existing = DownloadManager2.getTaskInfo(existingId);
                    if (existing != null && 3 == helper.taskInfo.task.getCount()) {
                        existing.resuming = true;
                        ResumeHelper.prepareDownload(existing);
                    }

                    DownloadConfig request = new DownloadConfig(context, task.getName());
                    request.filePath = task.getSavePath();
                    request.url = task.getDownloadUrl();
                    request.tag = tag;
                    request.downloadInfos = headerList;
                    request.paused = task.isPaused();
                    request.wifiOnly = task.isVisible();
                    request.autoRetry = task.isClickable();
                    request.fileName = fileName;
                    request.extraListener = downloadStatusListener;
                    // This value is later overwritten from config, so the config flag, defaulting
                    // to 0, decides deleteOnFail.
                    request.deleteOnFail = task.isCleanupEnabled();
                    request.urls = task.getTags();
                    request.enabled = task.isReady();
                    request.title = task.getPath();
                    // Fixed timeout 1000 and priority 100. The config-driven fields below default
                    // to 5 threads, 0 max retries and background mode on (1).
                    request.timeout = 1000;
                    request.priority = 100;
                    request.extras = task.getJson();
                    request.verifyHash = true;
                    request.keepTempFile = true;
                    request.threadCount = config.getInt(StringDecryptor.decrypt(""), 5);
                    request.maxRetries = config.getInt(StringDecryptor.decrypt(""), 0);
                    request.keepTempFile = true;
                    request.resumable = true;
                    request.checkSpace = config.getInt(StringDecryptor.decrypt(""), 0) == 1;
                    request.inBackground = config.getInt(StringDecryptor.decrypt(""), 1) == 1;
                    request.silent = config.getInt(StringDecryptor.decrypt(""), 0) == 1;
                    request.mimeType = config.getString(StringDecryptor.decrypt(""), "");
                    request.forceDownload = config.getInt(StringDecryptor.decrypt(""), 0) == 1;
                    request.deleteOnFail = config.getInt(StringDecryptor.decrypt(""), 0) == 1;
                    String taskName = task.getName();
                    JSONObject metaJson = helper.taskInfo.task.getJson();

                    LongToIntMapper sizeRule;
                    if (metaJson != null && metaJson.has(StringDecryptor.decrypt(""))
                            && !SettingsStore.isOverridden(StringDecryptor.decrypt(""))) {
                        // A per-task size rule is built from the task JSON when it has the key and
                        // the setting is not overridden. Otherwise a shared rule is created lazily
                        // from app config once and wrapped with the task name.
                        sizeRule = new DownloadRules.SizeRule(metaJson);
                    } else {
                        if (DownloadRules.sizeRule == null) {
                            DownloadRules.sizeRule = new DownloadRules.SizeRule(AppRuntime.getConfig());
                        }
                        sizeRule = new DownloadRules.SwitchedRule(DownloadRules.sizeRule, taskName);
                    }
                    request.statistics = sizeRule;

                    JSONObject metaJson2 = helper.taskInfo.task.getJson();
                    StorageCleanupTask cleanupTask = null;
                    // A speed limiter is installed only when the task JSON has the key and the
                    // setting is not overridden; otherwise it is null.
                    request.speedLimiter = metaJson2 != null && metaJson2.has(StringDecryptor.decrypt(""))
                            && !SettingsStore.isOverridden(StringDecryptor.decrypt("")) ? new DownloadRules.ChunkAdjuster(metaJson2) : null;

                    if (!TextUtils.isEmpty(task.getDescription())) {
                        request.description = task.getDescription();
                    } else {
                        request.description = StringDecryptor.decrypt("");
                    }
                    // When the config flag is 1, a StorageCleanupTask becomes the progress
                    // listener and receives the download id after the start call.
                    if (config.getInt(StringDecryptor.decrypt(""), 0) == 1) {
                        cleanupTask = new StorageCleanupTask();
                        request.progressListener = cleanupTask;
                    }

                    boolean hasTarget;
                    DownloadInfo task2 = helper.taskInfo.task;
                    // hasTarget is true only when the task has both a path and a name and
                    // extra.isRunning() is true. It only chooses between the two notice strings
                    // below.
                    if (task2 == null || TextUtils.isEmpty(helper.taskInfo.task.getPath()) || TextUtils.isEmpty(helper.taskInfo.task.getName())) {
                        hasTarget = false;
                    } else {
                        hasTarget = true;
                    }
                    if (!hasTarget || !helper.taskInfo.extra.isRunning()) {
                        hasTarget = false;
                    } else {
                        hasTarget = true;
                    }
                    // The download starts only when the request carries a directory and an app
                    // context; otherwise the id 0 takes the failure branch.
                    if (!TextUtils.isEmpty(request.directory) && request.appContext != null) {
                        downloadId = DownloadHelper.getInstance().startDownload(request);
                        SettingsStore requestSettings = SettingsStore.wrap(request.extras);
                        // A notification is shown unless the request settings are guarded or the
                        // task is disabled. A configured notice text is preferred over the
                        // built-in one.
                        if (!TaskGuards.isGuardedSettings(requestSettings) && task2.isEnabled()) {
                            String configured = requestSettings.getString(StringDecryptor.decrypt(""), "");
                            String notice = TextUtils.isEmpty(configured)
                                    ? StringDecryptor.decrypt(hasTarget ? "" : "") : configured;
                            AppRuntime.getDefaultNotifier().showNotification(2, request.appContext, task2, notice, null, 0);
                        }
                    } else {
                        downloadId = 0;
                    }

                    if (cleanupTask != null) {
                        cleanupTask.id = downloadId;
                    }
                }
                new StringBuilder().append(StringDecryptor.decrypt("")).append(downloadId);

                // On success the helper is either bound to the known record or told to create its
                // callback. The task is then recorded with both configs and the new id.
                if (downloadId != 0) {
                    if (controller.downloadInfo == null) {
                        controller.taskHelper.initCallback();
                    } else {
                        controller.taskHelper.bindDownloadInfo(controller.downloadInfo);
                    }
                    DownloadRecordManager.InstanceHolder.getInstance().addRecord(
                            new DownloadTask(controller.task, controller.getNetConfig(), controller.getRetryConfig(), downloadId));
                } else {
                    // On failure a record with status -1 is posted as what=3, so listeners learn
                    // of it through onMessage like any status update.
                    DownloadRecord failedInfo = new DownloadRecord.Builder(controller.task.getName()).build();
                    failedInfo.setStatus(-1);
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
                        // The failure payload holds three fields: a zero, error code 2 and the
                        // exception message.
                        jSONObject.putOpt(StringDecryptor.decrypt(""), 0);
                        jSONObject.putOpt(StringDecryptor.decrypt(""), error.code);
                        jSONObject.putOpt(StringDecryptor.decrypt(""), error.message);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    DownloadEventReporter2.reportFailure(snapshot.callback.getUrl(), StringDecryptor.decrypt(""), jSONObject, snapshot.task, snapshot.callback);
                    AppUtils.reportCurrentStack();
                }
                // The name mapping for this id is removed on both branches, including when the id
                // is 0.
                CacheRegistry.getInstance().nameMap.remove(downloadId);
                DownloadTaskController helper2 = controller.taskHelper;
                // Extra follow-up runs only when no record is tracked and max retries is exactly
                // 1.
                if (controller.downloadInfo == null && helper2.taskInfo.extra.getMaxRetries() == 1) {
                    AppRuntime.getDefaultNotifier();
                    controller.getContext();
                    controller.getRetryConfig();
                    controller.getNetConfig();
                    new StringBuilder().append(StringDecryptor.decrypt("")).append(downloadId);
                }
            }

            @Override
            public final void onDenied(String reason) {
                String EMPTY = DownloadController.EMPTY;
                StringDecryptor.decrypt("");
            }
        });
    }

    final DownloadTaskInfo getTaskInfo() {
        // Created lazily. removeListener sets it back to null, so the next use after a teardown
        // starts from a new DownloadTaskInfo.
        if (taskInfo == null) {
            taskInfo = new DownloadTaskInfo();
        }
        return taskInfo;
    }

    @Override
    public final void reset() {
        // Removes this task's task, callback and extra entries from the shared manager maps; the
        // controller's own fields are left as they are.
        DownloadRecordManager manager = DownloadRecordManager.InstanceHolder.getInstance();
        long id = taskId;
        manager.threads.remove(id);
        manager.callbacks.remove(id);
        manager.extras.remove(id);
    }

    @Override
    public final TaskController setNetConfig(DownloadInfoProvider netConfig) {
        this.netConfig = netConfig;
        // noPrefetch is derived from the effective config, so passing null takes the status from a
        // freshly built default.
        noPrefetch = getNetConfig().getStatus() == 0;
        DownloadRecordManager.InstanceHolder.getInstance().putCallback(taskId, getNetConfig());
        return this;
    }

    @Override
    public final TaskController setRetryConfig(RetryState retryConfig) {
        this.retryConfig = retryConfig;
        DownloadRecordManager.InstanceHolder.getInstance().putExtra(taskId, getRetryConfig());
        return this;
    }

    @Override
    public final TaskController setTask(DownloadInfo task) {
        // A null task is ignored, and the controller is returned unchanged for chaining.
        if (task != null) {
            DownloadRecordManager manager = DownloadRecordManager.InstanceHolder.getInstance();
            // The task's start time is both the map key and the new taskId, and the spec mirrors
            // that id and the task path.
            manager.threads.put(task.getStartTime(), task);
            if (task.getSpec() != null) {
                task.getSpec().id = task.getStartTime();
                task.getSpec().path = task.getPath();
            }
            taskId = task.getStartTime();
            this.task = task;
            // Guarded tasks are cast to AppConfig and forced to state 3. The stored record is
            // saved only if its state was not already 3.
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
        // A null listener is ignored; a repeated key replaces the earlier listener.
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
        // A null context keeps the previous weak reference but is still passed to AppRuntime.init.
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
        AppRuntime.init(context);
        return this;
    }

    @Override
    public final void onMessage(Message msg) {
        // Messages are ignored before start() and after the last listener is removed.
        if (msg != null && running) {
            int msgType = msg.what;
            switch (msgType) {
                case 3:
                    // The record in the message replaces downloadInfo before any listener is
                    // notified.
                    downloadInfo = (DownloadRecord) msg.obj;
                    DownloadTaskController handler = taskHelper;
                    DownloadTaskInfo currentInfo = getTaskInfo();
                    List<TaskListener> list = DownloadTaskController.snapshotListeners(listeners);

                    if (msg != null && msg.what == 3) {
                        DownloadRecord info = (DownloadRecord) msg.obj;
                        // Updates with arg1 1 or 6 skip the resume check. On an arg1 2 update with
                        // a resuming record, the notification is posted once and the flag is
                        // cleared so it does not repeat.
                        if (msg.arg1 != 1 && msg.arg1 != 6) {
                            if (msg.arg1 == 2 && info.resuming) {
                                ResumeNotifier notifier = ResumeNotifier.getInstance();
                                DownloadInfo resumedTask = handler.taskInfo.task;
                                RetryState resumedExtra = handler.taskInfo.extra;
                                DownloadInfoProvider resumedCallback = handler.taskInfo.callback;
                                notifier.handler.post(new ResumeNotifyTask(notifier, resumedTask, resumedExtra, resumedCallback));
                                info.resuming = false;
                            }
                        }
                        currentInfo.update(info);
                        int status = InstallHelper.mapStatus(info.getStatus());
                        long totalBytes = info.totalBytes;
                        int percent = 0;
                        // Percent is integer math: 250 of 1000 bytes gives 25. With totalBytes 0
                        // the percent stays 0 and the pending callback is not fired; otherwise
                        // that callback gets this record once.
                        if (totalBytes > 0) {
                            percent = (int) ((info.getCurrentBytes() * 100) / totalBytes);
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
                                    listener.onPaused(currentInfo, percent);
                                    break;
                                case 3:
                                    // In status bucket 3 the raw status selects the callback: -4
                                    // idle, -1 failed, -3 finished (installed for silent tasks).
                                    // Any other raw status notifies nothing.
                                    if (info.getStatus() == -4) {
                                        listener.onIdle();
                                    } else if (info.getStatus() == -1) {
                                        listener.onFailed(currentInfo);
                                    } else if (info.getStatus() == -3) {
                                        if (TaskGuards.isSilentTask(handler.taskInfo.task)) {
                                            listener.onInstalled(currentInfo);
                                        } else {
                                            listener.onFinished(currentInfo);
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
                    // Skipped while the logger reports stopped. Otherwise it reports result 2 and
                    // resumes loading without the silent action report.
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
                        DownloadRecord current = downloadInfo;
                        // Restarts the download when the record completed (-3) for a non-silent
                        // task, or for a silent task in guarded mode; otherwise nothing further is
                        // started.
                        boolean completed = current != null && current.getStatus() == -3 && !TaskGuards.isSilentTask(helper.taskInfo.task);
                        if (completed || TaskGuards.isSilentTask(helper.taskInfo.task) && TaskGuards.isGuardedMode(helper.taskInfo.extra.getRetryCount())) {
                            StringDecryptor.decrypt("");
                            startDownload(false);
                        } else {
                            StringDecryptor.decrypt("");
                            AppRuntime.getDefaultNotifier();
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

    /**
     * Looks up an existing download record off the main thread, then on the main thread adopts,
     * restarts, dismisses or replaces it and notifies listeners.
     */
    final class PreloadTask extends AsyncTask {
        private PreloadTask() {
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            String[] urls = (String[]) objArr;
            DownloadRecord queryInfo = null;
            // Returns null for a null array. The lookup tries the URL plus the task source first
            // and falls back to a search by URL alone.
            if (urls != null && (urls.length <= 0 || !TextUtils.isEmpty(urls[0]))) {
                String url = urls[0];
                if (task != null && !TextUtils.isEmpty(task.getSource())) {
                    DownloadManager2.getInstance(AppRuntime.getContext());
                    queryInfo = DownloadManager2.getTaskByUrlAndPath(url, task.getSource());
                }
                return queryInfo == null ? DownloadHelper.getInstance().findDownloadInfo(AppRuntime.getContext(), url) : queryInfo;
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            DownloadRecord found = (DownloadRecord) result;
            super.onPostExecute(found);
            // Exits when start() cancelled this lookup or when no task is set.
            if (!isCancelled() && DownloadController.this.task != null) {
                try {
                    // silentCheck is true when the app status for the task's path, priority and
                    // version is active.
                    boolean silentCheck = AppUtils.getTaskStatus(DownloadController.this.task.getPath(), DownloadController.this.task.getPriority(), DownloadController.this.task.getVersion()).isActive();
                    boolean handled = false;
                    if (found != null && found.getId() != 0) {
                        boolean recorded = false;
                        if (!silentCheck) {
                            DownloadManager2.getInstance(AppRuntime.getContext());
                            recorded = DownloadManager2.hasTask(found);
                        }
                        if (!recorded) {
                            DownloadManager2.getInstance(AppRuntime.getContext());
                            DownloadManager2.forceStartTask(found.getId());
                            boolean autoStart = !SettingsStore.get(found.getId()).getBoolean(StringDecryptor.decrypt(""), true);
                            // The found record is adopted unless the current one has status -4, or
                            // has status -1 while the settings flag is true (default). For
                            // example, a current record with -1 and the flag true leaves
                            // downloadInfo null.
                            if (DownloadController.this.downloadInfo == null || (DownloadController.this.downloadInfo.getStatus() != -4 && (autoStart || DownloadController.this.downloadInfo.getStatus() != -1))) {
                                DownloadController.this.downloadInfo = found;
                                DownloadManager2.getInstance(AppRuntime.getContext());
                                DownloadManager2.addListener(DownloadController.this.downloadInfo.getId(), DownloadController.this.cacheListener);
                            } else {
                                DownloadController.this.downloadInfo = null;
                            }
                            DownloadController.this.taskHelper.dispatch(DownloadController.this.downloadInfo, DownloadController.this.getTaskInfo(), DownloadTaskController.snapshotListeners(DownloadController.this.listeners));
                            handled = true;
                        }
                    }
                    // Fallback path: a found record the manager already has is dismissed, and any
                    // remaining record is force-started and listened to. With silentCheck a
                    // synthetic -3 record is dispatched; otherwise listeners get onIdle and the
                    // record is cleared.
                    if (!handled) {
                        if (found != null) {
                            DownloadManager2.getInstance(AppRuntime.getContext());
                            if (DownloadManager2.hasTask(found)) {
                                DownloadTaskRegistry.getInstance().dismissTask(found.getId());
                                DownloadController.this.downloadInfo = null;
                            }
                        }
                        if (DownloadController.this.downloadInfo != null) {
                            DownloadManager2.getInstance(AppRuntime.getContext());
                            DownloadManager2.forceStartTask(DownloadController.this.downloadInfo.getId());
                            DownloadManager2.getInstance(DownloadController.this.getContext());
                            DownloadManager2.addListener(DownloadController.this.downloadInfo.getId(), DownloadController.this.cacheListener);
                        }
                        if (silentCheck) {
                            DownloadController.this.downloadInfo = new DownloadRecord.Builder(DownloadController.this.task.getName()).build();
                            DownloadController.this.downloadInfo.setStatus(-3);
                            DownloadController.this.taskHelper.dispatch(DownloadController.this.downloadInfo, DownloadController.this.getTaskInfo(), DownloadTaskController.snapshotListeners(DownloadController.this.listeners));
                        } else {
                            for (TaskListener listener : DownloadTaskController.snapshotListeners(DownloadController.this.listeners)) {
                                listener.onIdle();
                            }
                            DownloadController.this.downloadInfo = null;
                        }
                    }
                    DownloadTaskController helper = DownloadController.this.taskHelper;
                    DownloadRecord current = DownloadController.this.downloadInfo;
                    // Report the file state once per task.
                    if (TaskGuards.isGuarded(helper.taskInfo.task) && !helper.finished) {
                        // Reports status 1 when the record's target file exists and 2 otherwise; a
                        // null record also gives 2.
                        int status = (current == null || !AppUtils.isFilePresent(current.getTargetFilePath())) ? 2 : 1;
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

    /** The ad's app was installed: the ad's listeners are told. */
    final class ResetTask implements Runnable {
        @Override
        public void run() {
            // The state is refreshed from the current record when one exists; otherwise listeners
            // receive whatever the task info last held.
            DownloadTaskInfo state = getTaskInfo();
            if (downloadInfo != null) {
                state.update(downloadInfo);
            }
            for (TaskListener listener : DownloadTaskController.snapshotListeners(listeners)) {
                listener.onInstalled(state);
            }
        }
    }
}
