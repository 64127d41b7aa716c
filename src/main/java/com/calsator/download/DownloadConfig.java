package com.calsator.download;

import android.app.Activity;
import android.content.Context;

import com.ss.android.socialbase.downloader.model.NameValuePair;

import org.json.JSONObject;

import java.util.List;

/**
 * A request to DownloadHelper.startDownload: what to download, where, and how.
 */
public class DownloadConfig {
    public Context appContext;
    public Activity activity;
    /** The url. */
    public String directory;
    /** Display name (title). */
    public String url;
    /** File name (made from the url when empty). */
    public String filePath;
    /** Save directory (the default one when empty). */
    public String fileName;
    /** Mime type. */
    public String userAgent;
    /** Extra request headers. */
    public List<NameValuePair> downloadInfos;
    /** Backup urls. */
    public List<String> urls;
    /** Extra text of the caller (JSON). */
    public String tag;
    public JSONObject extras;
    /** Package name of the downloaded app. */
    public String title;
    /** Expected md5. */
    public String description;
    public String mimeType;
    public boolean enabled;
    public boolean paused;
    public boolean wifiOnly;
    public boolean showNotification;
    public boolean resumable;
    public boolean forceDownload;
    public boolean silent;
    public boolean retryEnabled;
    public boolean deleteOnFail;
    public boolean verifyHash;
    public boolean keepTempFile;
    public boolean checkSpace;
    public boolean autoRetry;
    public boolean installAfter;
    public boolean ignoreSsl;
    public boolean inBackground;
    public boolean allowMobileData;
    public boolean autoStart;
    public int extraOption;
    public int timeout;
    /** Retry count. */
    public int threadCount;
    /** Retry count of each backup url. */
    public int maxRetries;
    public int priority;
    public int networkType;
    public int taskOption;
    /** Notification item to reuse. */
    public AbstractDownloadTask retryPolicy;
    /** Notification listener (an ApkInstallTask is made when none is given). */
    public DownloadStatusListener statusListener;
    public DownloadStatusListener extraListener;
    public StatusCallback2 headerProvider;
    public StatusProvider statusProvider;
    /** Monitor of the download. */
    public JsonHandler fileChecker;
    public LongToIntMapper statistics;
    public TaskStatusResolver speedLimiter;
    public Scheduler notifier;
    public ProgressCallback progressListener;
    public ReadyCheck connectionFactory;

    public DownloadConfig(Context context, String url) {
        this.appContext = context == null ? null : context.getApplicationContext();
        this.directory = url;
    }
}
