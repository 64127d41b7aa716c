package com.calsator.download;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.b.d;
import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.i.h;
import com.ss.android.socialbase.downloader.model.NameValuePair;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Registry of the download engine: its context (held by AppRuntime), executors, record store, scheduler,
 * HTTP senders, strategies and the binding of the separate download process. What is not set is made on
 * first use.
 */
public final class AppContext {
    private static volatile ExecutorService executor;
    private static volatile ExecutorService downloadExecutor;
    private static volatile TaskStore taskStore;
    private static volatile BaseTaskScheduler scheduler;
    private static volatile DownloadTaskList taskList;
    private static volatile ServiceDelegate<IndependentProcessDownloadService> serviceDelegate;
    private static volatile OkHttpClient httpClient;
    private static volatile RequestSender requestSender;
    private static volatile LongToIntMapper chunkCountStrategy;
    private static volatile TaskStatusResolver chunkAdjustStrategy;
    private static volatile LongCombiner retryDelayStrategy;
    private static volatile StringPairComparator comparator;
    private static volatile JSONObject settings;
    private static volatile d stage = d.֏;
    private static volatile Boolean serviceAvailable;
    private static int bufferSize = 8192;

    private AppContext() {
    }

    public static Context getContext() {
        return AppRuntime.context;
    }

    public static void setContext(Context context) {
        AppRuntime.init(context);
    }

    /** Called by the engine's services when they are created. */
    public static void init(Context context) {
        setContext(context);
    }

    public static String getPackageName() {
        Context context = getContext();
        return context == null ? "" : context.getPackageName();
    }

    /** Takes what the host hands the engine. */
    public static synchronized void setContainer(AppContainer container) {
        if (container == null) {
            return;
        }
        setContext(container.context);
        if (container.appInfoProvider != null) {
            AppRuntime.configProvider = container.appInfoProvider;
        }
        FlagUtil.setFlags(container.featureFlags);
        if (container.requestSender != null) {
            requestSender = container.requestSender;
        }
    }

    public static void setStage(d value) {
        stage = value;
    }

    public static d getStage() {
        return stage;
    }

    /** Shared pool for short jobs (database writes, callbacks). */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (AppContext.class) {
                if (executor == null) {
                    executor = newPool(4, "download-io");
                }
            }
        }
        return executor;
    }

    /** Pool that runs the download runnables and their chunk workers. */
    public static ExecutorService getDownloadExecutor() {
        if (downloadExecutor == null) {
            synchronized (AppContext.class) {
                if (downloadExecutor == null) {
                    downloadExecutor = newPool(8, "download-task");
                }
            }
        }
        return downloadExecutor;
    }

    private static ExecutorService newPool(int size, String name) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 15, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(name));
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static TaskStore getTaskStore() {
        if (taskStore == null) {
            synchronized (AppContext.class) {
                if (taskStore == null) {
                    taskStore = new DownloadManager3();
                }
            }
        }
        return taskStore;
    }

    public static BaseTaskScheduler getScheduler() {
        if (scheduler == null) {
            synchronized (AppContext.class) {
                if (scheduler == null) {
                    scheduler = new DownloadTaskScheduler();
                }
            }
        }
        return scheduler;
    }

    public static DownloadTaskList getTaskList() {
        if (taskList == null) {
            synchronized (AppContext.class) {
                if (taskList == null) {
                    taskList = new ResumeTaskScheduler();
                }
            }
        }
        return taskList;
    }

    public static ServiceDelegate<IndependentProcessDownloadService> getServiceDelegate() {
        if (serviceDelegate == null) {
            synchronized (AppContext.class) {
                if (serviceDelegate == null) {
                    serviceDelegate = new DownloadServiceConnection();
                }
            }
        }
        return serviceDelegate;
    }

    /** The separate download process's service is declared by the app. */
    public static boolean isServiceAvailable() {
        if (serviceAvailable == null) {
            Context context = getContext();
            boolean declared = false;
            if (context != null) {
                try {
                    declared = context.getPackageManager().getServiceInfo(
                            new ComponentName(context, IndependentProcessDownloadService.class), 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    declared = false;
                }
            }
            serviceAvailable = declared;
        }
        return serviceAvailable;
    }

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (AppContext.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(AppRuntime.getConnectTimeout(), TimeUnit.MILLISECONDS)
                            .readTimeout(30000, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return httpClient;
    }

    /**
     * Opens the download stream of a url; the host's request sender is used unless the record asks for the
     * default one (OkHttp).
     */
    public static StreamProvider createStream(boolean useDefault, int senderArg, String url,
                                              List<NameValuePair> headers) throws IOException, DownloadException {
        RequestSender sender = requestSender;
        if (useDefault || sender == null) {
            sender = new OkHttpFetcher();
        }
        StreamProvider stream = sender.request(senderArg, url, headers);
        if (stream == null) {
            throw new IOException("no response: " + url);
        }
        return stream;
    }

    /** Makes a HEAD request for a url. */
    public static HttpResponse2 createHeadConnection(String url, List<NameValuePair> headers)
            throws IOException, DownloadException {
        return new HttpHeadFetcher().resolve(url, headers);
    }

    public static int getBufferSize() {
        return bufferSize;
    }

    public static JSONObject getSettingsJson() {
        if (settings == null) {
            synchronized (AppContext.class) {
                if (settings == null) {
                    settings = new JSONObject();
                }
            }
        }
        return settings;
    }

    /** Chunk count for a file size. */
    public static LongToIntMapper getChunkCountStrategy() {
        if (chunkCountStrategy == null) {
            chunkCountStrategy = new LongToIntMapper() {
                @Override
                public int map(long length) {
                    return 1;
                }
            };
        }
        return chunkCountStrategy;
    }

    /** Chunk count adjusted to the network's quality. */
    public static TaskStatusResolver getChunkAdjustStrategy() {
        if (chunkAdjustStrategy == null) {
            chunkAdjustStrategy = new TaskStatusResolver() {
                @Override
                public int resolveStatus(int count, h quality) {
                    return count;
                }
            };
        }
        return chunkAdjustStrategy;
    }

    /** Delay before a retry: none by default. */
    public static LongCombiner getRetryDelayStrategy() {
        if (retryDelayStrategy == null) {
            retryDelayStrategy = new LongCombiner() {
                @Override
                public long get(int retriesUsed, int retries) {
                    return 0L;
                }
            };
        }
        return retryDelayStrategy;
    }

    /** Makes the id of a download from its url and save path. */
    public static StringPairComparator getComparator() {
        if (comparator == null) {
            comparator = new StringPairComparator() {
                @Override
                public int compare(String url, String savePath) {
                    if (TextUtils.isEmpty(url)) {
                        return 0;
                    }
                    String key = url + (savePath == null ? "" : savePath);
                    String md5 = StorageUtil.md5Hex(key);
                    return (md5 == null ? key : md5).hashCode();
                }
            };
        }
        return comparator;
    }

    public static int getTaskId(String url, String savePath) {
        return getComparator().compare(url, savePath);
    }

    public static int generateTaskId(DownloadRecord info) {
        if (info == null) {
            return 0;
        }
        return getTaskId(info.url, info.savePath);
    }

    public static AlarmManager getAlarmManager() {
        Context context = getContext();
        return context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** Pauses the downloads of this process (the engine's stop action). */
    public static void stop() {
        DownloadDao dao = ProxyFactory.getDao(false);
        if (dao != null) {
            dao.pauseAll();
        }
    }
}
