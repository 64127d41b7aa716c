/*
 * Builds and launches file download tasks from a DownloadConfig through one shared instance.
 * startDownload cleans the request headers and asks resolveDownloadState for a status code, then
 * works out the file name, MIME type and save directory. It fills a DownloadTaskRegistry2 and
 * hands it to finishTask, sometimes only after a notification-permission dialog.
 * resolveDownloadState and findDownloadInfo look for an earlier completed record in the configured
 * download directory, then the app files directory, then the public Downloads directory, and
 * optionally the task database. Static helpers route task events to retry, resume, install or
 * delete calls on DownloadManager2, and store clamped duration and retry values in the shared
 * settings JSON.
 */
package com.calsator.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.DownloadReceiver;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;
import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用下载辅助类
 */
public class DownloadHelper {
    private static final String LOG_TAG = "";
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile DownloadHelper instance;
    public PermissionFactory permissionFactory;
    public DownloadReceiver downloadReceiver;
    String fileNameHint;
    public UriProvider sessionCallback;
    /**
     * The default progress callback built in startDownload reads downloadListener each time an
     * event arrives. A listener assigned after a task has started therefore still receives that
     * task's events.
     */
    public DownloadEventListener downloadListenerSet;
    public StatusCallback2 downloadListener;
    public Availability taskHolder;
    NotificationBuilderProvider config;
    public String downloadUrl;
    public boolean enabled = true;
    /**
     * Read by ensureDownloadDir, which findDownloadInfo searches first.
     */
    public String downloadDir;
    TaskListener3 notifier;

    private boolean paused = false;
    public static boolean sDownloadEnabled;
    public static boolean sFirstRun;
    
    private DownloadHelper() {}
    
    /**
     * Returns null when no directory is configured. Otherwise it returns a File for downloadDir,
     * creating missing directories first. Exceptions are swallowed, so the File may point at a
     * path that does not exist; findDownloadInfoInDir only uses its absolute path.
     */
    public final File ensureDownloadDir() {
        if (TextUtils.isEmpty(downloadDir)) {
            return null;
        }
        File dir = null;
        try {
            dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            } else if (!dir.isDirectory()) {
                // A regular file sitting at the path is deleted so that mkdirs can create the
                // directory in its place.
                dir.delete();
                dir.mkdirs();
            }
        } catch (Exception e) {
            // ignore
        }
        return dir;
    }
    
    @Deprecated
    public static void saveDurationHoursLegacy(long durationMs) {
        if (durationMs < 0) {
            durationMs = 0;
        }
        try {
            // The divisor 1000 * 60 * 60.0 is floating point, so 5,400,000 ms is stored as 1.5
            // rather than truncated to 1. Errors from the JSON put are ignored.
            AppContext.getSettingsJson().put(StringDecoder.decode(""), durationMs / (1000 * 60 * 60.0));
        } catch (Exception e) {
            // ignore
        }
    }
    
    @Deprecated
    public static void saveDurationHoursRetry(long durationMs) {
        if (durationMs < 0) {
            durationMs = 0;
        }
        try {
            AppContext.getSettingsJson().put(StringDecoder.decode(""), durationMs / (1000 * 60 * 60.0));
        } catch (Exception e) {
            // ignore
        }
    }
    
    @Deprecated
    public static void saveRetryCountLegacy(int retryCount) {
        try {
            if (retryCount < 0) {
                retryCount = 0;
            }
            AppContext.getSettingsJson().put(StringDecoder.decode(""), retryCount);
        } catch (Exception e) {
            // ignore
        }
    }
    
    @Deprecated
    public static void saveRetryCount(int retryCount) {
        try {
            if (retryCount < 0) {
                retryCount = 0;
            }
            AppContext.getSettingsJson().put(StringDecoder.decode(""), retryCount);
        } catch (Exception e) {
            // ignore
        }
    }
    
    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both saw null from each constructing an instance.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }
    
    public static boolean isInstallTaskStarted(Context context, int taskId) {
        // Returns true only when startInstallTask returns exactly 1. It passes the same true flag
        // as the install branch of handleTaskEvent.
        return InstallHelper.startInstallTask(context, taskId, true) == 1;
    }
    
    /**
     * Maps event codes to task actions: -4 and -1 retry, -3 installs, -2 resumes, and 1 to 5, 7
     * and 8 delete. Any other code, such as 0 or 6, does nothing. Exceptions are printed and
     * swallowed.
     */
    public static void handleTaskEvent(Context context, int taskId, int eventType) {
        try {
            switch (eventType) {
                case -4:
                case -1:
                    // Retry
                    DownloadManager2.getInstance(context);
                    DownloadManager2.retryTask(taskId);
                    break;
                case -3:
                    // Install
                    InstallHelper.startInstallTask(context, taskId, true);
                    break;
                case -2:
                    // Resume/Continue
                    DownloadManager2.getInstance(context);
                    DownloadManager2.resumeTask(taskId);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                    // Remove
                    DownloadManager2.getInstance(context);
                    DownloadManager2.deleteTask(taskId);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 开始下载任务
     * 解析文件名、检查下载状态码、配置下载参数
     */
    public final int startDownload(DownloadConfig config) {
        // Every failure path returns 0 and success returns the task id, so callers can treat 0 as
        // "no task started".
        if (config.appContext == null) {
            return 0;
        }
        try {
            // ---- Step 1: 处理 HTTP 请求头 ----
            List<NameValuePair> requestHeaders = config.downloadInfos;
            // Headers that are null or have an empty name or value are dropped. The others are
            // copied into new pairs, so the caller's list is never modified.
            List<NameValuePair> processedHeaders = new ArrayList<>();
            boolean hasDefaultHeader = false;
            
            if (requestHeaders != null && requestHeaders.size() > 0) {
                for (NameValuePair header : requestHeaders) {
                    if (header == null || TextUtils.isEmpty(header.name) || TextUtils.isEmpty(header.value)) {
                        continue;
                    }
                    if (header.name.equals(StringDecoder.decode(""))) {
                        hasDefaultHeader = true;
                    }
                    processedHeaders.add(new NameValuePair(header.name, header.value));
                }
            }
            // 确保至少包含默认头部
            if (!hasDefaultHeader) {
                processedHeaders.add(new NameValuePair(StringDecoder.decode(""), DefaultHeader.value));
            }
            
            // ---- Step 2: 确定下载目录 ----
            String downloadDir = config.directory;
            // config.directory is later stored as reporter.url and is also the lookup key passed
            // to findDownloadInfo. An empty value ends the call with 0.
            if (TextUtils.isEmpty(downloadDir)) {
                return 0;
            }
            
            // ---- Step 3: 检查下载状态码 ----
            int statusCode = 4; // 默认状态
            try {
                statusCode = resolveDownloadState(config, downloadDir);
            } catch (Throwable ex) {
                new StringBuilder().append(StringDecoder.decode("")).append(ex);
            }
            
            DebugLog.log(LOG_TAG, StringDecoder.decode("") + statusCode);
            // resolveDownloadState returns 0 when it found a completed record or when
            // EventBus.evaluate returned 0.
            boolean isFirstAttempt = statusCode == 0;
            
            // ---- Step 4: 解析文件名 ----
            String contentDisposition = config.filePath;
            String downloadtUrl = config.url;
            // An explicit config.filePath is used as-is. Otherwise a name is built from the
            // directory string, the URL and config.userAgent, with isFirstAttempt passed along.
            String extractedFileName = contentDisposition;
            if (TextUtils.isEmpty(contentDisposition)) {
                extractedFileName = InstallHelper.buildFileName(downloadDir, downloadtUrl, config.userAgent, isFirstAttempt);
            }
            
            // 截断超长文件名
            if (extractedFileName.length() > 255) {
                extractedFileName = extractedFileName.substring(extractedFileName.length() - 255);
            }
            
            // The task title comes from config.url and falls back to the file name when the URL is
            // empty.
            String fileNameForSetting = downloadtUrl;
            if (TextUtils.isEmpty(downloadtUrl)) {
                fileNameForSetting = extractedFileName;
            }
            
            // ---- Step 5: 确定 MIME 类型 ----
            String fileType = config.userAgent;
            // When the name ends with the decoded suffix but config.userAgent is not accepted by
            // isApkMimeType, a decoded MIME type replaces it. resolveDownloadState repeats this
            // same test.
            if (extractedFileName.endsWith(StringDecoder.decode(""))) {
                if (!InstallHelper.isApkMimeType(config.userAgent)) {
                    fileType = StringDecoder.decode("");
                }
            }
            
            // ---- Step 6: 解析保存目录 ----
            String outputDir = config.fileName;
            if (TextUtils.isEmpty(config.fileName)) {
                outputDir = InstallHelper.getDownloadDirPath(config.appContext);
            }
            
            // Both a save directory and a file name are required; without either the task cannot
            // be built, so 0 is returned.
            if (TextUtils.isEmpty(outputDir) || TextUtils.isEmpty(extractedFileName)) {
                return 0;
            }
            
            // ---- Step 7: 配置任务元数据 ----
            int taskId = AppContext.getTaskId(downloadDir, outputDir);
            SettingsStore extMap = SettingsStore.wrap(config.extras);
            boolean useStoredExtras = extMap.getBoolean(StringDecoder.decode(""), false);
            
            // 如果需要查询数据库获取更多任务信息
            if (useStoredExtras) {
                DownloadManager2.getInstance(AppContext.getContext());
                DownloadRecord existingTask = DownloadManager2.getTaskInfo(taskId);
                if (existingTask != null) {
                    try {
                        config.extras = new JSONObject(existingTask.getSettingsJsonString());
                    } catch (Throwable ignored) {
                    }
                }
            }
            
            // 保存扩展设置到 SettingsStore
            SettingsStore.bind(taskId, config.extras);
            
            // 检查文件是否已存在
            boolean isFileReady = config.showNotification;
            if (!isFileReady && StorageUtil.fileExists(outputDir, extractedFileName)) {
                DownloadManager2.getInstance(config.appContext);
                DownloadRecord checkInfo = DownloadManager2.getTaskInfo(taskId);
                if (checkInfo == null) {
                    isFileReady = true;
                }
            }
            
            // ---- Step 8: 配置下载执行器 ----
            DownloadStatusListener downloadExecutor = config.statusListener;
            // An ApkInstallTask is created only when the caller supplied no listener and the task
            // is enabled or paused. A retryPolicy, when given, takes precedence over the detailed
            // constructor.
            if (downloadExecutor == null
                    && (config.enabled || config.paused)) {
                if (config.retryPolicy != null) {
                    downloadExecutor = new ApkInstallTask(config.retryPolicy);
                } else {
                    downloadExecutor = new ApkInstallTask(
                            config.appContext, taskId, fileNameForSetting, outputDir,
                            extractedFileName, config.tag
                    );
                }
            }
            
            // ---- Step 9: 配置进度回调 ----
            StatusCallback2 progressReceiver = config.headerProvider;
            if (progressReceiver == null) {
                progressReceiver = new StatusCallback2() {
                    @Override
                    public void onStatus(DownloadRecord info, DownloadException ex, int code) {
                        if (downloadListener != null) {
                            downloadListener.onStatus(info, ex, code);
                        }
                    }
                };
            }
            
            // ---- Step 10: 构建扩展信息字符串 ----
            String extraJsonStr = config.tag;
            try {
                JSONObject extraJson;
                if (!TextUtils.isEmpty(extraJsonStr)) {
                    extraJson = new JSONObject(extraJsonStr);
                } else {
                    extraJson = new JSONObject();
                }
                extraJson.put(StringDecoder.decode(""), config.extraOption);
                extraJson.put(StringDecoder.decode(""), config.paused);
                extraJsonStr = extraJson.toString();
            } catch (Throwable ignored) {
            }
            
            // ---- Step 11: 确定下载档位 ----
            boolean supportsDownload = false;
            // Uses the same condition as the executor creation above. The result becomes
            // reporter.showNotification and gates the permission prompt in step 13.
            if (config.enabled || config.paused) {
                supportsDownload = true;
            }
            
            // ---- Step 12: 创建下载任务 ----
            DownloadTaskRegistry2 taskRegistry2 = DownloadManager2.createTask(config.appContext);
            taskRegistry2.reporter.url = downloadDir;
            taskRegistry2.reporter.backupUrls = config.urls;
            taskRegistry2.reporter.fileName = extractedFileName;
            taskRegistry2.reporter.title = fileNameForSetting;
            taskRegistry2.reporter.savePath = outputDir;
            taskRegistry2.reporter.onlyWifi = config.wifiOnly;
            taskRegistry2.reporter.extraHeaders = processedHeaders;
            taskRegistry2.statusListener = progressReceiver;
            taskRegistry2.reporter.timeout = config.timeout;
            taskRegistry2.reporter.retryCount = config.threadCount;
            taskRegistry2.reporter.showNotification = supportsDownload;
            taskRegistry2.reporter.extra = extraJsonStr;
            taskRegistry2.reporter.mimeType = fileType;
            taskRegistry2.reporter.backupUrlRetryCount = config.maxRetries;
            taskRegistry2.reporter.progressSliceCount = config.priority;
            // 注册监听器
            DownloadStatusListener extraListener = config.extraListener;
            if (extraListener != null) {
                // Listeners are registered under their hashCode as key. The builder returned by
                // each add call is reassigned, so later settings apply to that object.
                taskRegistry2 = taskRegistry2.addMainListener(extraListener.hashCode(), extraListener);
            }
            if (downloadExecutor != null) {
                taskRegistry2 = taskRegistry2.addNotificationListener(downloadExecutor.hashCode(), downloadExecutor);
            }
            StatusProvider statusProvider = config.statusProvider;
            // A storage callback exists only when a statusProvider was given. shouldProceed and
            // getStatusMessage delegate to that provider at call time.
            taskRegistry2.storage = statusProvider == null ? null : new DownloadCallback() {
                @Override
                public void onEvent(int eventType, DownloadRecord info, String errMsg, String checksum) {
                    switch (eventType) {
                        case 1:
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                            info.getStatus();
                            break;
                        case 8:
                            break;
                        case 9:
                            AppContext.getContext();
                            break;
                        case 10:
                            break;
                    }
                }

                @Override
                public boolean shouldProceed(boolean isRetry) {
                    return statusProvider.isEnabled();
                }

                @Override
                public String getStatusMessage() {
                    return statusProvider.getStatusText();
                }

                @Override
                public String getPackageName() {
                    return AppContext.getPackageName();
                }
            };
            // These assignments come after listener registration because addMainListener and
            // addNotificationListener may return a different registry object.
            taskRegistry2.reporter.skipFileCheck = isFileReady;
            taskRegistry2.reporter.retryDelayEnabled = config.resumable;
            taskRegistry2.reporter.useDefaultSender = config.forceDownload;
            taskRegistry2.chunkStrategy = config.statistics;
            taskRegistry2.urlRetryScheduler = config.notifier;
            taskRegistry2.reporter.acceptPartial = config.silent;
            taskRegistry2.reporter.packageName = config.title;
            taskRegistry2.reporter.md5 = config.description;
            taskRegistry2.reporter.isRetry = config.retryEnabled;
            taskRegistry2.reporter.retryDelayIntervals = config.mimeType;
            taskRegistry2.reporter.singleChunkFallbackEnabled = config.deleteOnFail;
            taskRegistry2.reporter.independentProcess = config.verifyHash;
            taskRegistry2.reporter.status = config.networkType;
            taskRegistry2.reporter.chunkSplitEnabled = config.keepTempFile;
            taskRegistry2.reporter.notificationVisibility = config.taskOption;
            taskRegistry2.context = config.fileChecker;
            taskRegistry2.chunkAdjuster = config.speedLimiter;
            taskRegistry2.reporter.headRequestEnabled = config.checkSpace;
            taskRegistry2.cancelled = config.installAfter;
            taskRegistry2.spaceInterceptor = config.progressListener;
            taskRegistry2.reporter.hasRedirect = config.autoRetry;
            taskRegistry2.network = config.connectionFactory;
            taskRegistry2.reporter.settingsJson = config.extras;
            
            // ---- Step 13: 检查通知权限并开始下载 ----
            if (supportsDownload && config.ignoreSsl
                    && config.activity != null && !config.activity.isFinishing()) {
                // If notifications are disabled, the settings dialog opens and finishTask runs on
                // either accept or reject. The task is therefore finished only after the user
                // answers, while taskId is returned immediately.
                if (!NotificationPermissionHelper.areNotificationsEnabled()) {
                    // 通知权限未开启，提示用户
                    String apkFileName = fileNameForSetting;
                    // Effectively-final copies are made so the anonymous DialogCallback can
                    // capture them.
                    DownloadTaskRegistry2 finalRegistry2 = taskRegistry2;
                    DownloadTaskRegistry2 capturedRegistry = finalRegistry2;
                    int capturedExtension = statusCode;
                    boolean capturedApkFlag = isFirstAttempt;
                    NotificationPermissionHelper.openNotificationSettings(config.activity, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            DebugLog.log(LOG_TAG, StringDecoder.decode("") + apkFileName);
                            finishTask(capturedRegistry, capturedExtension, capturedApkFlag);
                        }

                        @Override
                        public void onReject() {
                            DebugLog.log(LOG_TAG, StringDecoder.decode("") + apkFileName);
                            finishTask(capturedRegistry, capturedExtension, capturedApkFlag);
                        }
                    });
                } else {
                    // 通知权限已开启，直接开始下载
                    DebugLog.log(LOG_TAG, StringDecoder.decode("") + fileNameForSetting);
                    finishTask(taskRegistry2, statusCode, isFirstAttempt);
                }
            } else {
                // 无需通知授权，直接开始
                DebugLog.log(LOG_TAG, StringDecoder.decode("") + fileNameForSetting);
                finishTask(taskRegistry2, statusCode, isFirstAttempt);
                DownloadRecord downloadInfo = taskRegistry2.info;
            }
            
            return taskId;
        } catch (Throwable ex) {
            // 下载过程异常，上报错误
            DownloadException dlException = new DownloadException(1003,
                    StorageUtil.buildErrorMessage(ex, StringDecoder.decode("")));
            DownloadReporter2.report(config.fileChecker, null, dlException, 0);
            DebugLog.error(LOG_TAG, String.format(StringDecoder.decode(""), ex));
        }
        return 0;
    }
    
    /**
     * 解析下载状态码
     */
    private int resolveDownloadState(DownloadConfig config, String downloadDir) {
        DebugLog.log(LOG_TAG, StringDecoder.decode(""));
        SettingsStore settingsMap = SettingsStore.wrap(config.extras);
        JSONObject settings = settingsMap.getJSONObject(StringDecoder.decode(""));
        // isRetry is true only when the nested settings object exists and holds the integer 1
        // under the decoded key. A missing object or key counts as false.
        boolean isRetry = settings != null && settings.optInt(StringDecoder.decode(""), 0) == 1;
        
        // 通过 URL 生成文件名
        String downloadUrl = config.url;
        String preliminaryName = config.filePath;
        if (TextUtils.isEmpty(preliminaryName)) {
            // Builds the name the same way startDownload does, but always with true as the last
            // argument.
            preliminaryName = InstallHelper.buildFileName(downloadDir, downloadUrl, config.userAgent, true);
        }
        // 截断超长文件名
        if (preliminaryName.length() > 255) {
            preliminaryName = preliminaryName.substring(preliminaryName.length() - 255);
        }
        String filenameHint = downloadUrl;
        if (TextUtils.isEmpty(downloadUrl)) {
            filenameHint = preliminaryName;
        }
        String suggestedName = InstallHelper.getDownloadDirPath(config.appContext, filenameHint, settingsMap);
        String defaultDir = InstallHelper.getDownloadDirPath(config.appContext);
        boolean explicitPathApk = false;
        if (!TextUtils.isEmpty(config.fileName)) {
            // An explicit save directory is treated like a default one when it equals either the
            // suggested path or the default download path.
            explicitPathApk = config.fileName.equals(suggestedName) || config.fileName.equals(defaultDir);
        }
        
        DebugLog.log(LOG_TAG, StringDecoder.decode("") + isRetry +
                StringDecoder.decode("") + explicitPathApk
                + StringDecoder.decode("") + config.fileName
                + StringDecoder.decode("") + suggestedName
                + StringDecoder.decode("") + defaultDir);
        if (isRetry || TextUtils.isEmpty(config.fileName) || explicitPathApk) {
            // 检查现有任务
            DownloadRecord taskInfo = findDownloadInfo(config.appContext, downloadDir);
            if (taskInfo != null && taskInfo.isCompletedWithFile()) {
                // 任务已存在
                DebugLog.log(LOG_TAG, StringDecoder.decode(""));
                // Mutating config matters here: startDownload reads config.fileName and
                // config.extras after this call, so it reuses the record's save path and settings.
                config.fileName = taskInfo.savePath;
                try {
                    config.extras = new JSONObject(taskInfo.getSettingsJsonString());
                } catch (Throwable ignored) {
                }
                return 0;
            }
            if (taskInfo == null) {
                String expectedType = StringDecoder.decode("");
                String mimeType = config.userAgent;
                // Compares the expected type with the effective MIME type, using the same
                // substitution rule as step 5 of startDownload.
                if (expectedType.equalsIgnoreCase(!TextUtils.isEmpty(preliminaryName)
                        && preliminaryName.endsWith(StringDecoder.decode(""))
                        && !InstallHelper.isApkMimeType(mimeType)
                        ? StringDecoder.decode("") : mimeType)) {
                    // 执行任务策略
                    DebugLog.log(LOG_TAG, StringDecoder.decode(""));
                    int dispatchResult = EventBus.evaluate(settingsMap);
                    // When the evaluation returns 0, the suggested path becomes the save directory
                    // that startDownload uses.
                    if (dispatchResult == 0) {
                        config.fileName = suggestedName;
                    }
                    return dispatchResult;
                }
            }
            if (taskInfo != null) {
                // 任务已存在
                DebugLog.log(LOG_TAG, StringDecoder.decode(""));
                return 8;
            }
            // 新任务，未找到记录
            DebugLog.log(LOG_TAG, StringDecoder.decode(""));
            return 9;
        }
        
        DebugLog.log(LOG_TAG, StringDecoder.decode(""));
        return 7;
    }
    
    /**
     * Clears the registry before reading its info. It then sets the status code as the download
     * type, and sets the independent-process flag only when value is true; it is never reset to
     * false here.
     */
    private static void finishTask(DownloadTaskRegistry2 registry, int type, boolean value) {
        if (registry == null) {
            return;
        }
        registry.clear();
        DownloadRecord downloadInfo = registry.info;
        if (downloadInfo != null) {
            downloadInfo.setDownloadType(type);
        }
        if (downloadInfo != null && value) {
            downloadInfo.setIndependentProcess(value);
        }
    }
    
    /**
     * 查找下载信息
     * 依次在下载目录、应用私有目录、公共下载目录中查找
     */
    public final DownloadRecord findDownloadInfo(Context context, String fileNameOnly) {
        if (TextUtils.isEmpty(fileNameOnly) || context == null) {
            return null;
        }
        DownloadRecord result = null;
        try {
            // 优先在用户设置的下载目录中查找
            result = findDownloadInfoInDir(context, fileNameOnly, ensureDownloadDir());
            
            // 再次在应用私有文件目录中查找
            if (result == null) {
                result = findDownloadInfoInDir(context, fileNameOnly, context.getFilesDir());
            }
            // 再次在公共下载目录中查找
            if (result == null) {
                result = findDownloadInfoInDir(context, fileNameOnly,
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            }
            
            // 数据库查询开关
            boolean searchDatabase = SettingsStore.empty().getBoolean(StringDecoder.decode(""), false);
            if (result == null && searchDatabase) {
                // 查询所有匹配的任务
                DownloadManager2.getInstance(context);
                List<DownloadRecord> tasks = DownloadManager2.queryTasks(fileNameOnly);
                if (tasks != null) {
                    // Takes the first completed record in query order. Incomplete records are
                    // skipped even if they match.
                    for (DownloadRecord task : tasks) {
                        if (task != null && task.isCompletedWithFile()) {
                            result = task;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            DebugLog.log(LOG_TAG, String.format(StringDecoder.decode(""), ex.getMessage()));
            return null;
        }
        return result;
    }
    
    /**
     * Returns null when the context, the name or the directory is missing. Otherwise it looks up a
     * record by the name together with the directory's absolute path.
     */
    private static DownloadRecord findDownloadInfoInDir(Context context, String filename, File dir) {
        DownloadRecord info = null;
        if (context != null && !TextUtils.isEmpty(filename) && dir != null) {
            DownloadManager2.getInstance(context);
            info = DownloadManager2.getTaskByUrlAndPath(filename, dir.getAbsolutePath());
        }
        return info;
    }
    
    /**
     * Queries by a fixed decoded value passed to queryTasksByUrl.
     */
    public static List<DownloadRecord> getCompletedTasks(Context context) {
        DownloadManager2.getInstance(context);
        return DownloadManager2.queryTasksByUrl(StringDecoder.decode(""));
    }
    
    /**
     * Queries by a fixed decoded value passed to queryTasksByTag.
     */
    public static List<DownloadRecord> getPausedTasks(Context context) {
        DownloadManager2.getInstance(context);
        return DownloadManager2.queryTasksByTag(StringDecoder.decode(""));
    }
}
