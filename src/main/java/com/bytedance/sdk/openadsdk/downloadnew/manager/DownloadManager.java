/*
 * Manages where the ad SDK stores downloads and how its shared DownloadEngine is set up, and fans
 * download events out to registered listeners. init (or the first getDownloader call) resolves a
 * download directory, then runs initDownloader once under a class lock, which applies retry
 * settings, wires reporters, permission and config sources into the engine's RequestBuilder, and
 * registers downloadCallback. refreshDownloadDir and onSettingsChanged can later move the
 * directory or re-apply the JSON config source. All state is static and shared by every caller;
 * appContext stays null until init succeeds, so resolveContext falls back to
 * AdSdkGlobal.getContext() before that.
 */
package com.bytedance.sdk.openadsdk.downloadnew.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.config.SettingsManager;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.permission.PermissionsManager;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadHandler.DownloadCallback;
import com.bytedance.sdk.openadsdk.downloadnew.support.impl.ConfigJsonSource;
import com.bytedance.sdk.openadsdk.downloadnew.support.impl.PermissionHelperImpl;
import com.bytedance.sdk.openadsdk.utils.CacheUtils;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.AppContainer;
import com.calsator.download.AppContext;
import com.calsator.download.AppInfo3;
import com.calsator.download.AppRuntime;
import com.calsator.download.AppUtils;
import com.calsator.download.DialogParams;
import com.calsator.download.DownloadCallback2;
import com.calsator.download.DownloadEngine;
import com.calsator.download.DownloadEventReporter2;
import com.calsator.download.DownloadHelper;
import com.calsator.download.DownloadInfoProvider;
import com.calsator.download.DownloadRecordManager;
import com.calsator.download.DownloadStatsReporter;
import com.calsator.download.DownloadTask;
import com.calsator.download.EventLogger;
import com.calsator.download.RequestBuilder;
import com.calsator.download.RetryState;
import com.calsator.download.StatsUploader;
import com.calsator.download.StringDecoder;
import com.calsator.download.TaskInfo;
import com.calsator.download.TaskListStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadManager {
    /**
     * Read by other code without locking, hence volatile; the static initializer seeds it with the
     * public Downloads folder and refreshDownloadDir overwrites it only with a non-empty path.
     */
    public static volatile String downloadDir = null;
    private static Context appContext = null;
    /**
     * Stays false when initDownloader fails, so the next init or getDownloader call tries again.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Toggled only by onSettingsChanged; while true and storage permission is missing,
     * refreshDownloadDir picks the app cache directory.
     */
    private static boolean useCacheDir = true;
    /**
     * Created lazily by the first addDownloadListener call, so it can be null and every reader
     * checks for that.
     */
    private static Map<Integer, DownloadCallback> listenerMap = null;
    /**
     * Guards downloadCallback so it is added to the engine at most once, even if initDownloader
     * runs again after a failed attempt.
     */
    private static AtomicBoolean listenerRegistered = new AtomicBoolean(false);
    /**
     * Engine callback registered by initDownloader; every method only logs except onTaskPaused,
     * which may show an install reminder dialog.
     */
    private static DownloadCallback2 downloadCallback = new DownloadCallback2() {

        @Override
        public final void onStateChanged(DownloadTask task, RetryState state, DownloadInfoProvider provider) {
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        @Override
        public final void onTaskError(DownloadRecord task, DownloadException e, String msg) {
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        @Override
        public final void onTaskAdded(DownloadRecord task) {
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        @Override
        public final void onTaskRetry(DownloadRecord checkDownload, String str) {
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        @Override
        public final void onTaskPaused(DownloadRecord task, String reason) {
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));

            try {
                // The reminder runs only when the settings enable it and the runtime config value
                // read here is not 1.
                if (AdSdkGlobal.getSettings().isInstallReminderEnabled()) {
                    StatsUploader store = StatsUploader.getInstance();
                    Context context = DownloadManager.appContext;
                    StringDecoder.decode("");
                    if (AppRuntime.getConfig().optInt(StringDecoder.decode("")) != 1) {
                        if (context != null && !store.pendingTasks.isEmpty()) {
                            StringDecoder.decode("");
                            // Walks the pending list from its end towards its start, so the
                            // last-added entries are checked first.
                            ListIterator<TaskInfo> iterator = store.pendingTasks.listIterator(store.pendingTasks.size());
                            while (iterator.hasPrevious()) {
                                TaskInfo info = iterator.previous();
                                // An entry older than one hour discards the whole list
                                if (System.currentTimeMillis() - info.startTime > 3600000L) {
                                    store.pendingTasks.clear();
                                    return;
                                }
                                // Entries whose file is gone are dropped and the walk moves to the
                                // previous entry.
                                if (!AppUtils.isFilePresent(info.path)) {
                                    store.pendingTasks.remove(info);
                                    continue;
                                }
                                new StringBuilder().append(StringDecoder.decode(""))
                                        .append(info.name).append(StringDecoder.decode("")).append(info.path);
                                DownloadTask record = DownloadRecordManager.InstanceHolder.getInstance().getRecord(info.id);
                                // With no download record for the id, no dialog is shown, yet the
                                // list is still cleared below.
                                if (record == null) {
                                    AppUtils.reportCurrentStack();
                                } else {
                                    EventLogger dialogHandler = AppRuntime.getDefaultNotifier();
                                    DialogParams.Builder dialogBuilder = new DialogParams.Builder(context);
                                    dialogBuilder.title = StringDecoder.decode("");
                                    // Falls back to a fixed decoded name when the task name is
                                    // empty.
                                    dialogBuilder.message = String.format(StringDecoder.decode(""),
                                            TextUtils.isEmpty(info.name) ? StringDecoder.decode("") : info.name);
                                    dialogBuilder.positiveText = StringDecoder.decode("");
                                    dialogBuilder.negativeText = StringDecoder.decode("");
                                    // Not cancelable, so the dialog closes only through its
                                    // buttons, which the StatsUploader.DialogCallback handles with
                                    // the matched record.
                                    dialogBuilder.cancelable = false;
                                    dialogBuilder.icon = AppUtils.getApkIcon(context, info.path);
                                    dialogBuilder.listener = new StatsUploader.DialogCallback(store, context, record);
                                    dialogBuilder.type = 2;
                                    dialogHandler.showDialog(dialogBuilder.build());
                                    DownloadEventReporter2.InstanceHolder.getInstance();
                                    DownloadEventReporter2.report(StringDecoder.decode(""), record);
                                }
                                // Reached after the first fresh entry whose file exists, so one
                                // pause event shows at most one dialog and then discards the rest
                                // of the pending list.
                                store.pendingTasks.clear();
                                TaskListStore.clearTaskList(StringDecoder.decode(""), StringDecoder.decode(""));
                                return;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // Any failure in the reminder path is logged so the engine's callback chain is not
                // broken.
                LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""), t);
            }
        }
    };

    static {
        try {
            // Default before init; if the call throws, downloadDir stays null until
            // refreshDownloadDir sets it.
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        } catch (Throwable e) {
        }
    }

    /**
     * Prefers the application context saved by init, otherwise the SDK's global context, which may
     * itself be null.
     */
    private static Context resolveContext() {
        return appContext == null ? AdSdkGlobal.getContext() : appContext;
    }

    /**
     * Refresh download directory
     */
    public static void refreshDownloadDir() {
        try {
            String dir = null;
            // Without storage permission, prefer the cache directory
            if (useCacheDir && !hasStoragePermission()) {
                // Places downloads under cache/Downloads, creating the folders if needed; mkdirs
                // failure is not checked, only the path string is used.
                File cacheDir = new File(resolveContext().getCacheDir(),
                        Environment.DIRECTORY_DOWNLOADS);
                cacheDir.mkdirs();
                dir = cacheDir.getPath();
                if (!TextUtils.isEmpty(dir)) {
                    try {
                        // Runs a process whose command is a decoded prefix followed by the chosen
                        // directory; a failure here is logged and does not stop the directory from
                        // being used.
                        Runtime.getRuntime().exec(StringDecoder.decode("") + dir);
                    } catch (Throwable e) {
                        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""), e);
                    }
                }
            }
            // Reached when the cache branch was skipped; tries the app's external Downloads folder
            // first, but only when the storage state equals the decoded value.
            if (TextUtils.isEmpty(dir)) {
                String state = Environment.getExternalStorageState();
                if (StringDecoder.decode("").equals(state)) {
                    // getExternalFilesDir can return null, for example when external storage is
                    // unavailable, which drops to the internal fallback.
                    File externalDir = resolveContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (externalDir != null) {
                        dir = externalDir.getPath();
                    }
                }

                // Last fallback is files/Downloads in internal storage, created on demand.
                if (TextUtils.isEmpty(dir)) {
                    File filesDir = resolveContext().getFilesDir();
                    File downloadsDir = new File(filesDir, Environment.DIRECTORY_DOWNLOADS);
                    downloadsDir.mkdirs();
                    dir = downloadsDir.getPath();
                }
            }

            // Only a non-empty result replaces downloadDir and triggers CacheUtils.refresh, so a
            // failed lookup keeps the previous directory.
            if (!TextUtils.isEmpty(dir)) {
                downloadDir = dir;
                CacheUtils.refresh();
            }

            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + downloadDir);
        } catch (Throwable e) {
            // Failures while resolving the directory are ignored
        }
    }

    /**
     * A null context falls back to the SDK's global context; if both are null nothing is set up.
     * The directory is refreshed on every call, while the engine is initialized only once.
     */
    public static void init(Context context) {
        if (context == null) {
            context = AdSdkGlobal.getContext();
        }
        if (context == null) {
            return;
        }

        appContext = context.getApplicationContext();

        refreshDownloadDir();

        // Double-checked with the class lock so concurrent callers run initDownloader only once;
        // getDownloader uses the same lock and flag.
        if (!initialized.get()) {
            synchronized (DownloadManager.class) {
                if (!initialized.get()) {
                    boolean result = initDownloader(appContext);
                    initialized.set(result);
                }
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the method reports true without
     * asking PermissionsManager.
     */
    public static boolean hasStoragePermission() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            result = PermissionsManager.getInstance().hasPermission(resolveContext(), StringDecoder.decode(""));
        }
        return result;
    }

    /**
     * Re-reads the settings and applies them to the download module
     */
    public static void onSettingsChanged() {
        SettingsManager st = AdSdkGlobal.getSettings();
        if (st != null) {
            boolean useCache = st.isCacheDownloadDirEnabled();
            // The directory is recomputed only when the cache-directory setting actually flips,
            // not on every settings change.
            if (useCacheDir != useCache) {
                useCacheDir = useCache;
                refreshDownloadDir();
            }
        }

        try {
            // May trigger engine initialization through getDownloader if init has not run yet.
            DownloadEngine engine = getDownloader();
            RequestBuilder builder = engine.requestBuilder;
            if (builder == null) {
                return;
            }

            builder.withJsonSource(ConfigJsonSource.getInstance(AdSdkGlobal.getContext()));
        } catch (Throwable e) {
            LogUtils.logError(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    /**
     * Returns the shared DownloadEngine, initializing the downloader first if needed
     *
     * @return DownloadEngine
     */
    public static DownloadEngine getDownloader() {
        // Initializes with the global context rather than appContext, since this can be called
        // before init.
        if (!initialized.get()) {
            synchronized (DownloadManager.class) {
                if (!initialized.get()) {
                    initialized.set(initDownloader(AdSdkGlobal.getContext()));
                }
            }
        }
        // Returned even if initialization failed, so callers may receive an engine without the
        // configuration set in initDownloader.
        return DownloadEngine.getInstance(resolveContext());
    }

    public static void clearCache() {
        // Tears down the engine through getDownloader, which initializes it first if it was never
        // set up.
        getDownloader().destroy();

        // The shared Downloads folder (the directory until it is refreshed) holds the user's own files
        if (!TextUtils.isEmpty(downloadDir) && !downloadDir.equals(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath())) {
            FileUtils.delete(new File(downloadDir));
        }
    }

    /**
     * Unknown keys and a never-created map are both ignored.
     */
    public static void removeDownloadListener(int key) {
        if (listenerMap != null) {
            listenerMap.remove(key);
        }
    }

    /**
     * Null listeners are ignored; a second add with the same key replaces the earlier listener.
     */
    public static void addDownloadListener(int key, DownloadCallback listener) {
        if (listener == null) {
            return;
        }
        if (listenerMap == null) {
            listenerMap = Collections.synchronizedMap(new HashMap<Integer, DownloadCallback>());
        }
        listenerMap.put(key, listener);
    }

    private static Map<Integer, DownloadCallback> getListenerMap() {
        return listenerMap;
    }

    /**
     * Forwards an event to all registered download listeners
     *
     * @return true if at least one listener returned false
     */
    public static boolean dispatchEvent(String tag, String label, AdModel ad, Object extraParams) {
        // Invalid input returns false without calling any listener.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(label) || ad == null) {
            return false;
        }
        boolean result = false;
        Map<Integer, DownloadCallback> map = getListenerMap();
        if (map != null) {
            // Every non-null listener is called in turn; one returning false sets the result, but
            // the loop does not stop early.
            for (Map.Entry<Integer, DownloadCallback> entry : map.entrySet()) {
                int key = entry.getKey();
                DownloadCallback listener = entry.getValue();
                if (listener != null) {
                    boolean handled = listener.onEvent(key, ad, tag, label, extraParams);
                    if (!result && !handled) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Matches the exact URL against the records returned by DownloadHelper.getPausedTasks; a null
     * context or empty URL returns false without querying.
     */
    public static boolean hasDownloadTask(Context context, String downloadUrl) {
        if (context == null || TextUtils.isEmpty(downloadUrl)) {
            return false;
        }

        List<DownloadRecord> infoList = DownloadHelper.getPausedTasks(context);
        if (!infoList.isEmpty()) {
            for (DownloadRecord dwInfo : infoList) {
                if (dwInfo != null && downloadUrl.equals(dwInfo.url)) {
                    return true;
                }
            }
        }
        return false;
    }

    private DownloadManager() {
    }

    /**
     * Returns true only after the builder is configured and the callback registered; a null
     * context or a missing RequestBuilder returns false and leaves initialized unset.
     */
    private static boolean initDownloader(Context context) {
        if (context == null) {
            return false;
        }

        // Uses the application context so the engine and helpers do not hold an activity.
        context = context.getApplicationContext();

        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }

        // Retry settings are stored before the builder is configured.
        applyDownloadConfig();

        RequestBuilder builder = DownloadEngine.getInstance(context).requestBuilder;
        if (builder == null) {
            return false;
        }

        AppInfo3.Builder appInfoBuilder = new AppInfo3.Builder();
        appInfoBuilder.version = StringDecoder.decode("");
        appInfoBuilder.appId = StringDecoder.decode("");
        appInfoBuilder.appKey = StringDecoder.decode("");
        appInfoBuilder.region = "2976";
        AppInfo3 globalInfo = appInfoBuilder.build();
        builder.withStatsReporter(new com.bytedance.sdk.openadsdk.downloadnew.a.a.b(context))
                .withPermissions(new PermissionHelperImpl(context))
                .withEventLogger(new com.bytedance.sdk.openadsdk.downloadnew.a.a.f(context))
                .withResultCallback(new com.bytedance.sdk.openadsdk.downloadnew.a.a.c(context))
                .withJsonSource(ConfigJsonSource.getInstance(context))
                .withCondition(new com.bytedance.sdk.openadsdk.downloadnew.a.a.a(context))
                .withAppInfo(globalInfo)
                .withUrl(packageName + StringDecoder.decode(""));

        DownloadHelper.getInstance().enabled = true;

        configureDownloadService(context);

        DownloadEngine engine = DownloadEngine.getInstance(context);
        // Keeps a stats reporter that is already installed and falls back to the shared
        // DownloadStatsReporter otherwise.
        if (engine.statsReporter == null) {
            engine.statsReporter = DownloadStatsReporter.getInstance();
        }
        engine.statsReporter.start(1);

        if (!listenerRegistered.getAndSet(true)) {
            engine.callbackManager.addCallback(downloadCallback);
        }

        return true;
    }

    /**
     * Applies the retry settings to the download helper
     */
    private static void applyDownloadConfig() {
        // Retries stay at 0 unless the settings enable them; without settings the defaults give 0
        // retries and 5 minutes.
        int retryCount = 0;
        int retryMinutes = 5;
        int configuredRetryCount = 2;
        boolean retryEnabled = false;
        try {
            SettingsManager manager = AdSdkGlobal.getSettings();
            if (manager != null) {
                retryEnabled = manager.isDownloadRetryEnabled();
                retryMinutes = manager.getDownloadRetryMinutes();
                configuredRetryCount = manager.getDownloadRetryCount();
            }
        } catch (Throwable e) {
            // Keep the values read so far
        }
        if (retryEnabled) {
            retryCount = configuredRetryCount;
        }
        // Converts minutes to milliseconds, for example 5 minutes gives 5 * 60 * 1000 = 300000;
        // values above 35791 minutes overflow int and wrap negative.
        int millis = retryMinutes * 60 * 1000;

        // The same count and the same millisecond value are each written through two helper
        // methods, under the names they carry.
        DownloadHelper.saveRetryCount(retryCount);
        DownloadHelper.saveRetryCountLegacy(retryCount);
        DownloadHelper.saveDurationHoursLegacy(millis);
        DownloadHelper.saveDurationHoursRetry(millis);

        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + retryCount + StringDecoder.decode("") + millis);
    }

    /**
     * Without settings no AppContainer is installed, so AppContext keeps whatever container it had
     * before.
     */
    private static void configureDownloadService(Context context) {
        SettingsManager manager = AdSdkGlobal.getSettings();
        if (manager == null) {
            return;
        }

        int switchX = manager.getDownloadFeatureFlags();
        AppContainer container = new AppContainer(context);
        container.appInfoProvider = ConfigJsonSource.getInstance(context);
        container.featureFlags = switchX;
        container.requestSender = new com.bytedance.sdk.openadsdk.downloadnew.a.a.g(context);
        // Installs the container globally for the download module, with the feature flags read
        // from settings.
        AppContext.setContainer(container);
    }

}
