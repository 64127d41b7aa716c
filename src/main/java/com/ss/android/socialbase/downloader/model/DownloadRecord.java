package com.ss.android.socialbase.downloader.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calsator.download.AppContext;
import com.calsator.download.StorageUtil;
import com.calsator.download.TaskListener2;
import com.ss.android.socialbase.downloader.b.a;
import com.ss.android.socialbase.downloader.b.b;
import com.ss.android.socialbase.downloader.b.i;
import com.ss.android.socialbase.downloader.b.j;
import com.ss.android.socialbase.downloader.exception.DownloadException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download record: what to fetch, where it goes, how far it got and how it may retry.
 * Stored as one row (bound by bindTo(SQLiteStatement), read back by the Cursor constructor, in the same
 * column order) and sent across processes as a Parcelable.
 */
public class DownloadRecord implements Parcelable {
    public static final Parcelable.Creator<DownloadRecord> CREATOR = new Parcelable.Creator<DownloadRecord>() {
        @Override
        public DownloadRecord createFromParcel(Parcel in) {
            return new DownloadRecord(in);
        }

        @Override
        public DownloadRecord[] newArray(int size) {
            return new DownloadRecord[size];
        }
    };

    /** id */
    public int id;
    /** file name */
    public String fileName;
    /** directory of the temporary file (the save directory when empty) */
    public String tempDir;
    /** url */
    public String url;
    /** save directory */
    public String savePath;
    /** title */
    public String title;
    /** only over wifi */
    public boolean onlyWifi;
    /** extra text of the caller */
    public String extra;
    /** extra request headers */
    public List<NameValuePair> extraHeaders;
    /** first argument handed to the request sender */
    public int އ;
    /** retry count */
    public int retryCount;
    /** retry count of each backup url */
    public int backupUrlRetryCount;
    /** the file may be reused without a hash check */
    public boolean skipFileCheck;
    /** progress is delivered to the listeners */
    public boolean progressNotifyEnabled = true;
    /** buffer count (the progress slices of a download) */
    public int progressSliceCount;
    /** backup urls */
    public List<String> backupUrls;
    /** shown in the notification */
    public boolean showNotification;
    /** mime type */
    public String mimeType;
    /** a retry may start on its own */
    public boolean ސ;
    /** package name of the downloaded app */
    public String packageName;
    /** expected md5 of the file */
    public String md5;
    /** retries wait between attempts */
    public boolean retryDelayEnabled;
    /** network config of the caller */
    public String retryDelayIntervals;
    /** the request is sent through the default sender */
    public boolean useDefaultSender;
    /** a chunk may be split again into sub-chunks */
    public boolean chunkSplitEnabled;
    /** etag */
    public String etag;
    /** retries used */
    public int backupUrlSwitchCount;
    /** asynchronous (chunked) state */
    public j retryDelayState = j.֏;
    /** an https url may fall back to http */
    public boolean ޚ;
    /** backup url state */
    public a asyncHandleState = a.֏;
    /** a head request is made first */
    public boolean headRequestEnabled;
    /** the server gives no content length */
    public boolean skipLengthCheck;
    /** name of the chunk strategy used */
    public String networkQuality;
    /** index of the backup url in use */
    public int backupUrlIndex;
    /** notification visibility */
    public int notificationVisibility;
    /** chunk count */
    public int chunkCount = 1;
    /** total bytes */
    public long totalBytes;
    /** the download has started once (its temporary file was made) */
    public boolean resuming;
    /** the download was started again after a failure */
    public boolean ޥ;
    /** time of the first start (ms) */
    public long firstStartTime;
    /** time of the last failure (ms) */
    public long lastFailedTime;
    /** a backup url is in use */
    public boolean backupUrlInUse;
    /** the download went through a backup path */
    public boolean fallbackUsed;
    /** start of the current run (uptime ms) */
    public long runStartUptime;
    /** first byte of the current run (nanos) */
    public long downloadStartNanos;
    /** number of columns bound by the last bindTo(SQLiteStatement) */
    public int boundColumnCount;
    /** addresses resolved for the url */
    public List<String> resolvedUrls;
    /** redirect state */
    public b sizeMismatchRetryState = b.֏;
    /** runs in the separate download process */
    public boolean independentProcess;
    /** allowed network type */
    public int ࢬ;
    /** message of the head request's failure */
    public String headRequestError;
    /** last http response code */
    public int httpStatusCode;
    /** message of the last http response code */
    public String httpStatusMessage;
    /** the async url lookup was asked once */
    public boolean urlLookupRequested;
    /** the server accepts ranges */
    public boolean rangeSupported;
    /** the head request is reused for the download */
    public boolean preconnectedStreamReused;
    /** the file was written through a buffered stream */
    public boolean progressFlushed;
    /** an independent chunk pool is used */
    public boolean singleChunkFallbackEnabled;
    /** the chunk pool was switched off for this run */
    public boolean chunkingDisabled;
    /** last error */
    public DownloadException lastError;
    /** install result code */
    public int resultCode;
    /** extras of the caller */
    public JSONObject settingsJson;
    /** extras as read from storage */
    public String settingsJsonText;

    private int status;
    private long currentBytes;
    private int retryLeft;
    private int timeout;
    private long lastProgressTime;
    private int pauseCount;
    private int failCount;
    private long pauseTime;
    private long failTime;
    private long startTime;
    private boolean moving;
    private List<TaskListener2> movingListeners;
    private Bundle tempExtras;

    public DownloadRecord() {
    }

    /** Reads a row in the column order of bindTo(SQLiteStatement). */
    public DownloadRecord(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        int k = 0;
        this.id = cursor.getInt(k++);
        this.url = cursor.getString(k++);
        this.savePath = cursor.getString(k++);
        this.title = cursor.getString(k++);
        this.fileName = cursor.getString(k++);
        this.chunkCount = cursor.getInt(k++);
        this.status = cursor.getInt(k++);
        this.currentBytes = cursor.getLong(k++);
        this.totalBytes = cursor.getLong(k++);
        this.etag = cursor.getString(k++);
        this.onlyWifi = cursor.getInt(k++) != 0;
        this.skipFileCheck = cursor.getInt(k++) != 0;
        this.retryCount = cursor.getInt(k++);
        this.extra = cursor.getString(k++);
        this.mimeType = cursor.getString(k++);
        this.tempDir = cursor.getString(k++);
        this.showNotification = cursor.getInt(k++) != 0;
        this.notificationVisibility = cursor.getInt(k++);
        this.resuming = cursor.getInt(k++) != 0;
        this.ޥ = cursor.getInt(k++) != 0;
        this.ސ = cursor.getInt(k++) != 0;
        this.firstStartTime = cursor.getLong(k++);
        this.packageName = cursor.getString(k++);
        this.md5 = cursor.getString(k++);
        this.retryDelayEnabled = cursor.getInt(k++) != 0;
        this.backupUrlSwitchCount = cursor.getInt(k++);
        this.retryDelayState = j.values()[cursor.getInt(k++)];
        this.useDefaultSender = cursor.getInt(k++) != 0;
        this.chunkSplitEnabled = cursor.getInt(k++) != 0;
        this.retryDelayIntervals = cursor.getString(k++);
        this.singleChunkFallbackEnabled = cursor.getInt(k++) != 0;
        this.extraHeaders = parseHeaders(cursor.getString(k++));
        this.backupUrlRetryCount = cursor.getInt(k++);
        this.lastFailedTime = cursor.getLong(k++);
        this.resultCode = cursor.getInt(k++);
        this.independentProcess = cursor.getInt(k++) != 0;
        this.settingsJsonText = cursor.getString(k);
    }

    public DownloadRecord(Builder builder) {
        this.url = builder.url;
        this.backupUrls = builder.backupUrls;
        this.fileName = builder.fileName;
        this.title = builder.title;
        this.savePath = builder.savePath;
        this.onlyWifi = builder.onlyWifi;
        this.extraHeaders = builder.extraHeaders;
        this.timeout = builder.timeout;
        this.retryCount = builder.retryCount;
        this.showNotification = builder.showNotification;
        this.extra = builder.extra;
        this.mimeType = builder.mimeType;
        this.backupUrlRetryCount = builder.backupUrlRetryCount;
        this.progressSliceCount = builder.progressSliceCount;
        this.skipFileCheck = builder.skipFileCheck;
        this.retryDelayEnabled = builder.retryDelayEnabled;
        this.useDefaultSender = builder.useDefaultSender;
        this.ޚ = builder.acceptPartial;
        this.packageName = builder.packageName;
        this.md5 = builder.md5;
        this.ސ = builder.isRetry;
        this.retryDelayIntervals = builder.retryDelayIntervals;
        this.singleChunkFallbackEnabled = builder.singleChunkFallbackEnabled;
        this.independentProcess = builder.independentProcess;
        this.ࢬ = builder.status;
        this.chunkSplitEnabled = builder.chunkSplitEnabled;
        this.notificationVisibility = builder.notificationVisibility;
        this.headRequestEnabled = builder.headRequestEnabled;
        this.ޥ = builder.hasRedirect;
        this.settingsJson = builder.settingsJson;
        this.retryLeft = this.retryCount;
    }

    protected DownloadRecord(Parcel in) {
        this.id = in.readInt();
        this.fileName = in.readString();
        this.tempDir = in.readString();
        this.url = in.readString();
        this.savePath = in.readString();
        this.title = in.readString();
        this.onlyWifi = in.readByte() != 0;
        this.extra = in.readString();
        this.extraHeaders = in.createTypedArrayList(NameValuePair.CREATOR);
        this.އ = in.readInt();
        this.retryCount = in.readInt();
        this.backupUrlRetryCount = in.readInt();
        this.skipFileCheck = in.readByte() != 0;
        this.progressNotifyEnabled = in.readByte() != 0;
        this.progressSliceCount = in.readInt();
        this.backupUrls = in.createStringArrayList();
        this.showNotification = in.readByte() != 0;
        this.mimeType = in.readString();
        this.ސ = in.readByte() != 0;
        this.packageName = in.readString();
        this.md5 = in.readString();
        this.retryDelayEnabled = in.readByte() != 0;
        this.retryDelayIntervals = in.readString();
        this.useDefaultSender = in.readByte() != 0;
        this.chunkSplitEnabled = in.readByte() != 0;
        this.etag = in.readString();
        this.backupUrlSwitchCount = in.readInt();
        this.retryDelayState = j.values()[in.readInt()];
        this.ޚ = in.readByte() != 0;
        this.asyncHandleState = a.values()[in.readInt()];
        this.headRequestEnabled = in.readByte() != 0;
        this.skipLengthCheck = in.readByte() != 0;
        this.networkQuality = in.readString();
        this.backupUrlIndex = in.readInt();
        this.notificationVisibility = in.readInt();
        this.chunkCount = in.readInt();
        this.totalBytes = in.readLong();
        this.resuming = in.readByte() != 0;
        this.ޥ = in.readByte() != 0;
        this.firstStartTime = in.readLong();
        this.lastFailedTime = in.readLong();
        this.backupUrlInUse = in.readByte() != 0;
        this.fallbackUsed = in.readByte() != 0;
        this.resolvedUrls = in.createStringArrayList();
        this.sizeMismatchRetryState = b.values()[in.readInt()];
        this.independentProcess = in.readByte() != 0;
        this.ࢬ = in.readInt();
        this.headRequestError = in.readString();
        this.httpStatusCode = in.readInt();
        this.httpStatusMessage = in.readString();
        this.singleChunkFallbackEnabled = in.readByte() != 0;
        this.resultCode = in.readInt();
        this.settingsJsonText = in.readString();
        this.status = in.readInt();
        this.currentBytes = in.readLong();
        this.retryLeft = in.readInt();
        this.timeout = in.readInt();
        this.pauseCount = in.readInt();
        this.failCount = in.readInt();
        this.pauseTime = in.readLong();
        this.failTime = in.readLong();
        this.startTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.fileName);
        dest.writeString(this.tempDir);
        dest.writeString(this.url);
        dest.writeString(this.savePath);
        dest.writeString(this.title);
        dest.writeByte((byte) (this.onlyWifi ? 1 : 0));
        dest.writeString(this.extra);
        dest.writeTypedList(this.extraHeaders);
        dest.writeInt(this.އ);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.backupUrlRetryCount);
        dest.writeByte((byte) (this.skipFileCheck ? 1 : 0));
        dest.writeByte((byte) (this.progressNotifyEnabled ? 1 : 0));
        dest.writeInt(this.progressSliceCount);
        dest.writeStringList(this.backupUrls);
        dest.writeByte((byte) (this.showNotification ? 1 : 0));
        dest.writeString(this.mimeType);
        dest.writeByte((byte) (this.ސ ? 1 : 0));
        dest.writeString(this.packageName);
        dest.writeString(this.md5);
        dest.writeByte((byte) (this.retryDelayEnabled ? 1 : 0));
        dest.writeString(this.retryDelayIntervals);
        dest.writeByte((byte) (this.useDefaultSender ? 1 : 0));
        dest.writeByte((byte) (this.chunkSplitEnabled ? 1 : 0));
        dest.writeString(this.etag);
        dest.writeInt(this.backupUrlSwitchCount);
        dest.writeInt(this.retryDelayState.ordinal());
        dest.writeByte((byte) (this.ޚ ? 1 : 0));
        dest.writeInt(this.asyncHandleState.ordinal());
        dest.writeByte((byte) (this.headRequestEnabled ? 1 : 0));
        dest.writeByte((byte) (this.skipLengthCheck ? 1 : 0));
        dest.writeString(this.networkQuality);
        dest.writeInt(this.backupUrlIndex);
        dest.writeInt(this.notificationVisibility);
        dest.writeInt(this.chunkCount);
        dest.writeLong(this.totalBytes);
        dest.writeByte((byte) (this.resuming ? 1 : 0));
        dest.writeByte((byte) (this.ޥ ? 1 : 0));
        dest.writeLong(this.firstStartTime);
        dest.writeLong(this.lastFailedTime);
        dest.writeByte((byte) (this.backupUrlInUse ? 1 : 0));
        dest.writeByte((byte) (this.fallbackUsed ? 1 : 0));
        dest.writeStringList(this.resolvedUrls);
        dest.writeInt(this.sizeMismatchRetryState.ordinal());
        dest.writeByte((byte) (this.independentProcess ? 1 : 0));
        dest.writeInt(this.ࢬ);
        dest.writeString(this.headRequestError);
        dest.writeInt(this.httpStatusCode);
        dest.writeString(this.httpStatusMessage);
        dest.writeByte((byte) (this.singleChunkFallbackEnabled ? 1 : 0));
        dest.writeInt(this.resultCode);
        dest.writeString(getSettingsJsonString());
        dest.writeInt(this.status);
        dest.writeLong(this.currentBytes);
        dest.writeInt(this.retryLeft);
        dest.writeInt(this.timeout);
        dest.writeInt(this.pauseCount);
        dest.writeInt(this.failCount);
        dest.writeLong(this.pauseTime);
        dest.writeLong(this.failTime);
        dest.writeLong(this.startTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Binds the row, in the column order that the Cursor constructor reads. */
    public final void bindTo(SQLiteStatement statement) {
        int k = 0;
        statement.clearBindings();
        statement.bindLong(++k, this.id);
        bindString(statement, ++k, this.url);
        bindString(statement, ++k, this.savePath);
        bindString(statement, ++k, this.title);
        bindString(statement, ++k, this.fileName);
        statement.bindLong(++k, this.chunkCount);
        statement.bindLong(++k, this.status);
        statement.bindLong(++k, this.currentBytes);
        statement.bindLong(++k, this.totalBytes);
        bindString(statement, ++k, this.etag);
        statement.bindLong(++k, this.onlyWifi ? 1 : 0);
        statement.bindLong(++k, this.skipFileCheck ? 1 : 0);
        statement.bindLong(++k, this.retryCount);
        bindString(statement, ++k, this.extra);
        bindString(statement, ++k, this.mimeType);
        bindString(statement, ++k, this.tempDir);
        statement.bindLong(++k, this.showNotification ? 1 : 0);
        statement.bindLong(++k, this.notificationVisibility);
        statement.bindLong(++k, this.resuming ? 1 : 0);
        statement.bindLong(++k, this.ޥ ? 1 : 0);
        statement.bindLong(++k, this.ސ ? 1 : 0);
        statement.bindLong(++k, this.firstStartTime);
        bindString(statement, ++k, this.packageName);
        bindString(statement, ++k, this.md5);
        statement.bindLong(++k, this.retryDelayEnabled ? 1 : 0);
        statement.bindLong(++k, this.backupUrlSwitchCount);
        statement.bindLong(++k, this.retryDelayState.ordinal());
        statement.bindLong(++k, this.useDefaultSender ? 1 : 0);
        statement.bindLong(++k, this.chunkSplitEnabled ? 1 : 0);
        bindString(statement, ++k, this.retryDelayIntervals);
        statement.bindLong(++k, this.singleChunkFallbackEnabled ? 1 : 0);
        bindString(statement, ++k, getExtraHeadersJson());
        statement.bindLong(++k, this.backupUrlRetryCount);
        statement.bindLong(++k, this.lastFailedTime);
        statement.bindLong(++k, this.resultCode);
        statement.bindLong(++k, this.independentProcess ? 1 : 0);
        bindString(statement, ++k, getSettingsJsonString());
        this.boundColumnCount = k;
    }

    private static void bindString(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /** The extra request headers as JSON text. */
    public final String getExtraHeadersJson() {
        if (this.extraHeaders == null || this.extraHeaders.isEmpty()) {
            return "";
        }
        try {
            JSONArray array = new JSONArray();
            for (NameValuePair header : this.extraHeaders) {
                if (header != null && !TextUtils.isEmpty(header.name)) {
                    array.put(new JSONObject().put("name", header.name).put("value", header.value));
                }
            }
            return array.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    private static List<NameValuePair> parseHeaders(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<NameValuePair> headers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject header = array.getJSONObject(i);
                headers.add(new NameValuePair(header.optString("name"), header.optString("value")));
            }
            return headers;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Sets the status. */
    public final void setStatus(int newStatus) {
        this.status = newStatus;
    }

    /** Sets the etag. */
    public final void setEtag(String etag) {
        this.etag = etag;
    }

    /** Puts a time into the extras. */
    public final void putSettingsValue(String key, long value) {
        try {
            ensureSettingsJson();
            this.settingsJson.put(key, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Sets the current bytes. */
    public final void setCurrentBytes(long bytes) {
        this.currentBytes = bytes;
    }

    /** Sets the current bytes; with the flag set, also the time of the last progress. */
    public final void setCurrentBytes(long bytes, boolean touch) {
        this.currentBytes = bytes;
        if (touch) {
            this.lastProgressTime = System.currentTimeMillis();
        }
    }

    /** Marks whether the file was written through a buffered stream in this run. */
    public final void setProgressFlushed(boolean buffered) {
        this.progressFlushed = buffered;
    }

    /** Takes the stored state of another record of the same download. */
    public final void copyFrom(DownloadRecord other, boolean withStatus) {
        if (other == null) {
            return;
        }
        this.chunkCount = other.chunkCount;
        this.totalBytes = other.totalBytes;
        this.currentBytes = other.currentBytes;
        this.etag = other.etag;
        this.resuming = other.resuming || this.resuming;
        this.firstStartTime = other.firstStartTime;
        this.lastFailedTime = other.lastFailedTime;
        this.pauseCount = other.pauseCount;
        this.failCount = other.failCount;
        if (withStatus) {
            this.status = other.status;
        }
    }

    /** A listener waits for the file move that is going on. */
    public final synchronized void addMovingListener(TaskListener2 listener) {
        if (this.movingListeners == null) {
            this.movingListeners = new ArrayList<>();
        }
        this.movingListeners.add(listener);
    }

    /** The file move is over: the waiting listeners are told. */
    public final void finishMoving(boolean success, DownloadException error) {
        List<TaskListener2> listeners;
        synchronized (this) {
            this.moving = false;
            listeners = this.movingListeners;
            this.movingListeners = null;
        }
        if (listeners == null) {
            return;
        }
        for (TaskListener2 listener : listeners) {
            if (listener == null) {
                continue;
            }
            if (success) {
                listener.onSuccess();
            } else {
                listener.onError(error);
            }
        }
    }

    /** True when a progress notification is due (one second since the last one). */
    public final boolean canNotifyProgress() {
        return this.progressNotifyEnabled && System.currentTimeMillis() - this.lastProgressTime >= 1000L;
    }

    /** Marks that the record was (true) or was not started in the separate process. */
    public final void setIndependentProcess(boolean separate) {
        this.independentProcess = separate;
    }

    /** Sets the retries left. */
    public final void setRetryLeft(int retries) {
        this.retryLeft = retries;
    }

    /** Adds bytes to the current bytes. */
    public final void addCurrentBytes(long bytes) {
        this.currentBytes += bytes;
        if (this.currentBytes < 0) {
            this.currentBytes = 0;
        }
    }

    /** Records the time of this progress notification. */
    public final void updateLastProgressTime() {
        this.lastProgressTime = System.currentTimeMillis();
    }

    /** Sets the time of the last automatic resume after a pause. */
    public final void setPauseTime(long time) {
        this.pauseTime = time;
    }

    /** One line for the log. */
    public final String toLogString() {
        return "id=" + this.id + " status=" + this.status + " bytes=" + this.currentBytes + "/" + this.totalBytes
                + " url=" + this.url;
    }

    /** Sets the time of the last automatic retry after a failure. */
    public final void setFailTime(long time) {
        this.failTime = time;
    }

    /** The id; 0 until the registry gives one. */
    public final int getId() {
        if (this.id == 0) {
            this.id = AppContext.generateTaskId(this);
        }
        return this.id;
    }

    /** Sets how the download was reached (the helper's resolution code). */
    public final void setDownloadType(int type) {
        try {
            ensureSettingsJson();
            this.settingsJson.put("dl_type", type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** The title, or the file name when there is none. */
    public final String getTitle() {
        return TextUtils.isEmpty(this.title) ? this.fileName : this.title;
    }

    /** Sets how the first connection was made: 0 new, 1 reused pre-connection, 2 reused head. */
    public final void setConnectionReuseType(int type) {
        this.urlLookupRequested = this.urlLookupRequested || type == 1;
        this.preconnectedStreamReused = type == 2;
    }

    /** Directory of the temporary file. */
    public final String getTempDir() {
        return TextUtils.isEmpty(this.tempDir) ? this.savePath : this.tempDir;
    }

    /** Full path of the target file. */
    public final String getTargetFilePath() {
        if (TextUtils.isEmpty(this.savePath) || TextUtils.isEmpty(this.fileName)) {
            return null;
        }
        return new File(this.savePath, this.fileName).getAbsolutePath();
    }

    /** Status. */
    public final int getStatus() {
        return this.status;
    }

    /** Status as stored, for the checks of a restore. */
    public final int getStoredStatus() {
        return this.status;
    }

    /** Retries left. */
    public final int getRetryLeft() {
        return this.retryLeft;
    }

    /** Retries used. */
    public final int getUsedRetryCount() {
        int used = this.retryCount - this.retryLeft;
        return used < 0 ? 0 : used;
    }

    /** The url of this attempt: the backup url in use, else the url. */
    public final String getCurrentUrl() {
        if (this.backupUrlInUse && this.backupUrls != null && this.backupUrlIndex >= 0 && this.backupUrlIndex < this.backupUrls.size()) {
            String url = this.backupUrls.get(this.backupUrlIndex);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return this.url;
    }

    /** Progress in percent. */
    public final int getProgressPercent() {
        return this.totalBytes <= 0 ? 0 : (int) (this.currentBytes * 100 / this.totalBytes);
    }

    /** Extras as JSON text. */
    public final String getSettingsJsonString() {
        return this.settingsJson != null ? this.settingsJson.toString() : this.settingsJsonText;
    }

    /** One more failure is counted. */
    public final void increaseFailCount() {
        this.failCount++;
        this.lastFailedTime = System.currentTimeMillis();
    }

    /** The listeners of a notification are told of this download. */
    public final boolean isShowNotification() {
        return this.showNotification;
    }

    /** The download waits for a delayed retry or an asynchronous step. */
    public final boolean isWaitingForRestart() {
        return this.status == 7 || this.status == 8 || this.retryDelayState == j.ؠ || this.asyncHandleState == a.ؠ || this.asyncHandleState == a.ހ
                || this.sizeMismatchRetryState == b.ؠ;
    }

    /** Milliseconds since the first start. */
    public final long getElapsedSinceFirstStart() {
        return this.firstStartTime <= 0 ? 0 : System.currentTimeMillis() - this.firstStartTime;
    }

    /** Makes sure the extras exist. */
    public final void ensureSettingsJson() {
        if (this.settingsJson != null) {
            return;
        }
        try {
            this.settingsJson = TextUtils.isEmpty(this.settingsJsonText) ? new JSONObject() : new JSONObject(this.settingsJsonText);
        } catch (Throwable e) {
            this.settingsJson = new JSONObject();
        }
    }

    /** The network allows the download now. */
    public final boolean isNetworkAllowed() {
        return !this.onlyWifi || StorageUtil.isWifiConnected(AppContext.getContext());
    }

    /** Timeout of a request in ms (0: the default). */
    public final int getTimeout() {
        return this.timeout;
    }

    /** Switches to the next backup url; false when none is left. */
    public final boolean switchToNextBackupUrl() {
        if (this.backupUrls == null || this.backupUrls.isEmpty()) {
            return false;
        }
        int next = this.backupUrlInUse ? this.backupUrlIndex + 1 : 0;
        if (next >= this.backupUrls.size()) {
            return false;
        }
        this.backupUrlIndex = next;
        this.backupUrlInUse = true;
        this.fallbackUsed = true;
        this.backupUrlSwitchCount++;
        return true;
    }

    /** A backup url is left to try. */
    public final boolean hasNextBackupUrl() {
        return this.backupUrls != null && (this.backupUrlInUse ? this.backupUrlIndex + 1 : 0) < this.backupUrls.size();
    }

    /** The url is https and may fall back to http. */
    public final boolean canFallbackToHttp() {
        String url = getCurrentUrl();
        return this.ޚ && url != null && url.startsWith("https");
    }

    /** The download starts anew: the run's state is reset. */
    public final void resetForStart() {
        this.retryLeft = this.retryCount;
        this.backupUrlInUse = false;
        this.backupUrlIndex = 0;
        this.retryDelayState = j.֏;
        this.asyncHandleState = a.֏;
        this.sizeMismatchRetryState = b.֏;
        if (this.firstStartTime <= 0) {
            this.firstStartTime = System.currentTimeMillis();
        }
        this.startTime = System.currentTimeMillis();
    }

    /** The record may be kept after a restart (it got somewhere). */
    public final boolean canRestore() {
        return this.resuming || this.currentBytes > 0;
    }

    /** The record belongs to the engine of this process (it is kept in memory here). */
    public final boolean belongsToThisProcess() {
        return !this.independentProcess || StorageUtil.isDownloaderProcess();
    }

    /** The file is being moved to its target. */
    public final synchronized boolean isMoving() {
        return this.moving;
    }

    /** The file move begins. */
    public final synchronized void startMoving() {
        this.moving = true;
    }

    /** The download may resume from its temporary file. */
    public final boolean canResumeFromTempFile() {
        return this.currentBytes > 0 && this.resuming && new File(getTempDir()).exists();
    }

    /** Checks the target file against the expected md5. */
    public final i checkMd5() {
        return StorageUtil.checkFileMd5(this.savePath, this.fileName, this.md5);
    }

    /** Stores the record. */
    public final void save() {
        try {
            AppContext.getTaskStore().putTask(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Automatic resumes after a pause. */
    public final int getPauseCount() {
        return this.pauseCount;
    }

    /** Time of the last automatic resume after a pause. */
    public final long getPauseTime() {
        return this.pauseTime;
    }

    /** Automatic retries after a failure. */
    public final int getFailCount() {
        return this.failCount;
    }

    /** Time of the last automatic retry after a failure. */
    public final long getFailTime() {
        return this.failTime;
    }

    /** Time of the last failure. */
    public final long getLastFailedTime() {
        return this.lastFailedTime;
    }

    /** Install result code. */
    public final int getResultCode() {
        return this.resultCode;
    }

    /** The download finished and its file is there. */
    public final boolean isCompletedWithFile() {
        return this.status == -3 && StorageUtil.isDownloadComplete(this);
    }

    /** Extras of this run that are not stored. */
    public final synchronized Bundle getTempExtras() {
        if (this.tempExtras == null) {
            this.tempExtras = new Bundle();
        }
        return this.tempExtras;
    }

    /** Current bytes. */
    public final long getCurrentBytes() {
        return this.currentBytes;
    }

    /** Counts an automatic resume after a pause. */
    public final void setPauseCount(int count) {
        this.pauseCount = count;
    }

    /** Counts an automatic retry after a failure. */
    public final void setFailCount(int count) {
        this.failCount = count;
    }

    /**
     * Builder of a record, filled by the download helper.
     */
    public static class Builder {
        public String url;
        public List<String> backupUrls;
        public String fileName;
        public String title;
        public String savePath;
        public boolean onlyWifi;
        public List<NameValuePair> extraHeaders;
        public int timeout;
        public int retryCount;
        public boolean showNotification;
        public String extra;
        public String mimeType;
        public int backupUrlRetryCount;
        public int progressSliceCount;
        public boolean skipFileCheck;
        public boolean retryDelayEnabled;
        public boolean useDefaultSender;
        public boolean acceptPartial;
        public String packageName;
        public String md5;
        public boolean isRetry;
        public String retryDelayIntervals;
        public boolean singleChunkFallbackEnabled;
        public boolean independentProcess;
        public int status;
        public boolean chunkSplitEnabled;
        public int notificationVisibility;
        public boolean headRequestEnabled;
        public boolean hasRedirect;
        public JSONObject settingsJson;

        public Builder() {
        }

        public Builder(String url) {
            this.url = url;
        }

        public final DownloadRecord build() {
            return new DownloadRecord(this);
        }
    }
}
