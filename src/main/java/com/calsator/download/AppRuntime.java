package com.calsator.download;

import android.content.Context;
import android.os.Environment;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;

import org.json.JSONObject;

/**
 * Application-wide holder of the context and shared dependencies.
 */
public final class AppRuntime {

    public static Context context;

    public static ResultCallback downloadSettings;

    public static EventLogger notifier;

    public static AppInfo3 databaseHelper;

    public static PermissionHelper fileOperator;

    public static JsonSource configProvider;

    public static Dismissible listenerHub;

    public static StatsReporter networkMonitor;

    public static RetryPolicy retryPolicy;

    public static Availability executorHolder;

    public static Condition logger;

    public static String fileProviderAuthority;

    /** The engine's activity that is in front (the permission and url delegate). */
    public static java.lang.ref.WeakReference<android.app.Activity> topActivity;

    private static Marker3 defaultLogger;

    private static ErrorSink noopCallback;

    /**
     * Initialize with application context.
     *
     * @param appContext application context for system services
     */
    public static void init(Context appContext) {
        if (context == null && appContext != null && appContext.getApplicationContext() != null) {
            context = appContext.getApplicationContext();
        }
    }

    /**
     * Get application context.
     *
     * @return the application context
     * @throws IllegalArgumentException if not initialized
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }
        return context;
    }

    /**
     * Get or create the default logger instance.
     */
    public static Marker3 getDefaultLogger() {
        if (defaultLogger == null) {
            defaultLogger = new Marker3() {
            };
        }
        return defaultLogger;
    }

    /**
     * Get the notifier, creating a DefaultNotifier when none is set.
     */
    public static EventLogger getDefaultNotifier() {
        if (notifier == null) {
            notifier = new DefaultNotifier();
        }
        return notifier;
    }

    /**
     * Get the file operator, creating a PermissionManager when none is set.
     */
    public static PermissionHelper getDefaultFileOperator() {
        if (fileOperator == null) {
            fileOperator = new PermissionManager();
        }
        return fileOperator;
    }

    /** Where AppUtils.reportError hands an error of the engine, with the record and a status. */
    public interface ErrorSink {
        void report(DownloadRecord info, DownloadException e, int status);
    }

    /**
     * The engine keeps no error monitor: errors handed here are dropped.
     *
     * @return the no-op error sink
     */
    public static ErrorSink getNoopCallback() {
        if (noopCallback == null) {
            noopCallback = new ErrorSink() {
                @Override
                public void report(DownloadRecord info, DownloadException e, int status) {
                    // no-op
                }
            };
        }
        return noopCallback;
    }

    /**
     * Get configuration JSONObject, merged from the config provider and an empty object.
     */
    public static JSONObject getConfig() {
        if (configProvider == null) {
            configProvider = new JsonSource() {
                @Override
                public final JSONObject toJson() {
                    return new JSONObject();
                }
            };
        }
        JSONObject config = configProvider.toJson();
        return config == null ? new JSONObject() : config;
    }

    /**
     * Get the configured value, or 10000 when it is missing or zero.
     */
    public static long getConnectTimeout() {
        long configTimeout = AppRuntime.getConfig().optLong(StringDecryptor.decrypt(""));
        return configTimeout == 0l ? 10000 : configTimeout;
    }

    /**
     * Get the configured path, falling back to a directory on external storage.
     *
     * @return the path, or null on failure
     */
    public static String getDefaultDownloadPath() {
        try {
            String defaultPath = Environment.getExternalStorageDirectory().getPath() + File.separator + StringDecryptor.decrypt("");
            return AppRuntime.getConfig().optString(StringDecryptor.decrypt(""), defaultPath);
        } catch (Throwable t) {
            return null;
        }
    }

    public static TaskFilter getDefaultFilter() {
        return null;
    }

    public static void setTopActivity(android.app.Activity activity) {
        topActivity = new java.lang.ref.WeakReference<>(activity);
    }
}
