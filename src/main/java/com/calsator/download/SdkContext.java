package com.calsator.download;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The crash reporter's context: the application, its settings, the session, the registered
 * param providers and extras; start() installs Java-crash capture, the report store and ANR checks,
 * and posts the upload of saved reports.
 */
public final class SdkContext {
    @SuppressLint("StaticFieldLeak")
    private static volatile SdkContext instance;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static final Config config = new Config();
    private static final ConfigStore configStore = new ConfigStore();
    private static final CallbackRegistry logger = new CallbackRegistry();
    private static final Map<String, String> extras = new HashMap<>();
    private static long startTimeMillis;
    private static String label;
    /** Device and session info, taken when the reporter starts. */
    public DeviceInfo5 startTime;

    public static final class Config {
        public volatile boolean initialized;
        public int screenWidth;
        public int screenHeight;
    }

    public static final class ConfigStore {
        private String appId;
        private String sessionId;

        public String getAppId() {
            return appId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }

    public static SdkContext getInstance() {
        if (instance == null) {
            synchronized (SdkContext.class) {
                if (instance == null) {
                    instance = new SdkContext();
                }
            }
        }
        return instance;
    }

    /** Starts crash capture in the application (from AdManager2.topApplicationInit). */
    public static void start(Application app) {
        context = app;
        config.initialized = false;
        startTimeMillis = System.currentTimeMillis();
        configStore.appId = app.getPackageName();
        configStore.sessionId = UUID.randomUUID().toString();
        label = String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        config.screenWidth = metrics.widthPixels;
        config.screenHeight = metrics.heightPixels;
        getInstance().init();
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashExceptionHandler(new CrashHandler(app), Thread.getDefaultUncaughtExceptionHandler()));
        new AnrCheckTask(AnrReporterHolder.getInstance(app).reporter);
        // with the first ANR check, once the start has settled (the analytics log keeps its id under the same hidden pref)
        BackgroundHandler.getHandler().postDelayed(new CrashFileUploadTask(app), 5000L);
    }

    /** Makes the report collectors and the uploaded-files database, once there is a context. */
    public synchronized void init() {
        if (config.initialized || context == null) {
            return;
        }
        startTime = new DeviceInfo5(context, configStore.sessionId);
        DataCollectorManager.instance = new DataCollectorManager(context);
        DatabaseManager.getInstance().init(context);
        config.initialized = true;
    }

    public void ensureInitialized() {
        init();
    }

    /** The host app as the reports name it: id, label and version. */
    public JSONObject getSdkCore() {
        JSONObject core = new JSONObject();
        try {
            core.put("aid", configStore.appId);
            core.put("name", label);
            core.put("start_time", startTimeMillis);
        } catch (JSONException e) {
            DebugLogger.logDebugExtended();
        }
        return core;
    }

    public static Context getContext() {
        return context;
    }

    public static Config getConfig() {
        return config;
    }

    public static ConfigStore getConfigStore() {
        return configStore;
    }

    public static CallbackRegistry getLogger() {
        return logger;
    }

    /** Custom key/value pairs added to every report. */
    public static Map<String, String> getExtras() {
        return extras;
    }

    public static long getStartTime() {
        return startTimeMillis;
    }

    public static String getLabel() {
        return label;
    }

    public static boolean isInitialized() {
        return config.initialized;
    }

    public static String getSessionId() {
        return configStore.sessionId;
    }

    /** When the session began, as text. */
    public static String getSessionToken() {
        return String.valueOf(startTimeMillis);
    }
}
