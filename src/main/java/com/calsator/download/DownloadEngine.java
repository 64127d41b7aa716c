package com.calsator.download;

import android.content.Context;

/**
 * The ad side's way into the download engine: what the host hands it (requestBuilder), the install tracker,
 * and the pool of per-ad download controllers (DownloadService2) that binds an ad's listener, starts its
 * download and stops it.
 */
public final class DownloadEngine {
    private static volatile DownloadEngine instance;

    /** Takes what the host gives the engine: config, notices, permissions, reporters. */
    public final RequestBuilder requestBuilder = new HostSetup();
    /** Per-ad controllers, told to start, stop and unbind. */
    public final DownloadService2 dispatcher = DownloadService2.getInstance();
    /** Where the engine's status callbacks are added. */
    public final DownloadService2 callbackManager = this.dispatcher;
    /** Watches the install of downloaded apps. */
    public DownloadStatsReporter statsReporter;

    private DownloadEngine(Context context) {
        AppContext.setContext(context);
    }

    public static DownloadEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadEngine.class) {
                if (instance == null) {
                    instance = new DownloadEngine(context);
                }
            }
        }
        return instance;
    }

    /** Binds an ad's listener to its download (the ad's view shows). */
    public void bind(Context context, int key, TaskListener listener, DownloadInfo info) {
        this.dispatcher.reportTask(context, key, listener, info);
    }

    /** Unbinds an ad's listener (the ad's view is gone). */
    public void unbind(String url, int key) {
        this.dispatcher.report(url, key);
    }

    /** Stops the download of an ad. */
    public void cancel(String url) {
        this.dispatcher.report(url);
    }

    /** Stops every download of this process. */
    public void destroy() {
        AppContext.stop();
    }

    /**
     * Sets the host's parts into AppRuntime.
     */
    static final class HostSetup implements RequestBuilder {
        @Override
        public RequestBuilder withCondition(Condition condition) {
            AppRuntime.logger = condition;
            return this;
        }

        @Override
        public RequestBuilder withJsonSource(JsonSource json) {
            AppRuntime.configProvider = json;
            return this;
        }

        @Override
        public RequestBuilder withStatsReporter(StatsReporter reporter) {
            AppRuntime.networkMonitor = reporter;
            return this;
        }

        @Override
        public RequestBuilder withEventLogger(EventLogger logger) {
            AppRuntime.notifier = logger;
            return this;
        }

        @Override
        public RequestBuilder withResultCallback(ResultCallback callback) {
            AppRuntime.downloadSettings = callback;
            return this;
        }

        @Override
        public RequestBuilder withAppInfo(AppInfo3 appInfo) {
            AppRuntime.databaseHelper = appInfo;
            return this;
        }

        @Override
        public RequestBuilder withPermissions(PermissionHelper permissions) {
            AppRuntime.fileOperator = permissions;
            return this;
        }

        @Override
        public RequestBuilder withUrl(String authority) {
            AppRuntime.fileProviderAuthority = authority;
            return this;
        }
    }
}
