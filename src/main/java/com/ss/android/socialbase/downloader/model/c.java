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
 * Stored as one row (bound by ֏(SQLiteStatement), read back by the Cursor constructor, in the same
 * column order) and sent across processes as a Parcelable.
 */
public class c implements Parcelable {
    public static final Parcelable.Creator<c> CREATOR = new Parcelable.Creator<c>() {
        @Override
        public c createFromParcel(Parcel in) {
            return new c(in);
        }

        @Override
        public c[] newArray(int size) {
            return new c[size];
        }
    };

    /** id */
    public int ֏;
    /** file name */
    public String ؠ;
    /** directory of the temporary file (the save directory when empty) */
    public String ހ;
    /** url */
    public String ށ;
    /** save directory */
    public String ނ;
    /** title */
    public String ރ;
    /** only over wifi */
    public boolean ބ;
    /** extra text of the caller */
    public String ޅ;
    /** extra request headers */
    public List<NameValuePair> ކ;
    /** first argument handed to the request sender */
    public int އ;
    /** retry count */
    public int ވ;
    /** retry count of each backup url */
    public int މ;
    /** the file may be reused without a hash check */
    public boolean ފ;
    /** progress is delivered to the listeners */
    public boolean ދ = true;
    /** buffer count (the progress slices of a download) */
    public int ތ;
    /** backup urls */
    public List<String> ލ;
    /** shown in the notification */
    public boolean ގ;
    /** mime type */
    public String ޏ;
    /** a retry may start on its own */
    public boolean ސ;
    /** package name of the downloaded app */
    public String ޑ;
    /** expected md5 of the file */
    public String ޒ;
    /** retries wait between attempts */
    public boolean ޓ;
    /** network config of the caller */
    public String ޔ;
    /** the request is sent through the default sender */
    public boolean ޕ;
    /** a chunk may be split again into sub-chunks */
    public boolean ޖ;
    /** etag */
    public String ޗ;
    /** retries used */
    public int ޘ;
    /** asynchronous (chunked) state */
    public j ޙ = j.֏;
    /** an https url may fall back to http */
    public boolean ޚ;
    /** backup url state */
    public a ޛ = a.֏;
    /** a head request is made first */
    public boolean ޜ;
    /** the server gives no content length */
    public boolean ޝ;
    /** name of the chunk strategy used */
    public String ޟ;
    /** index of the backup url in use */
    public int ޠ;
    /** notification visibility */
    public int ޡ;
    /** chunk count */
    public int ޢ = 1;
    /** total bytes */
    public long ޣ;
    /** the download has started once (its temporary file was made) */
    public boolean ޤ;
    /** the download was started again after a failure */
    public boolean ޥ;
    /** time of the first start (ms) */
    public long ޱ;
    /** time of the last failure (ms) */
    public long ࢠ;
    /** a backup url is in use */
    public boolean ࢢ;
    /** the download went through a backup path */
    public boolean ࢣ;
    /** start of the current run (uptime ms) */
    public long ࢤ;
    /** first byte of the current run (nanos) */
    public long ࢥ;
    /** number of columns bound by the last ֏(SQLiteStatement) */
    public int ࢦ;
    /** addresses resolved for the url */
    public List<String> ࢩ;
    /** redirect state */
    public b ࢪ = b.֏;
    /** runs in the separate download process */
    public boolean ࢫ;
    /** allowed network type */
    public int ࢬ;
    /** message of the head request's failure */
    public String ೱ;
    /** last http response code */
    public int ೲ;
    /** message of the last http response code */
    public String ഩ;
    /** the async url lookup was asked once */
    public boolean ഺ;
    /** the server accepts ranges */
    public boolean ൎ;
    /** the head request is reused for the download */
    public boolean ໞ;
    /** the file was written through a buffered stream */
    public boolean ໟ;
    /** an independent chunk pool is used */
    public boolean ྈ;
    /** the chunk pool was switched off for this run */
    public boolean ྉ;
    /** last error */
    public DownloadException ྌ;
    /** install result code */
    public int ဢ;
    /** extras of the caller */
    public JSONObject ဨ;
    /** extras as read from storage */
    public String ၚ;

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

    public c() {
    }

    /** Reads a row in the column order of ֏(SQLiteStatement). */
    public c(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        int k = 0;
        this.֏ = cursor.getInt(k++);
        this.ށ = cursor.getString(k++);
        this.ނ = cursor.getString(k++);
        this.ރ = cursor.getString(k++);
        this.ؠ = cursor.getString(k++);
        this.ޢ = cursor.getInt(k++);
        this.status = cursor.getInt(k++);
        this.currentBytes = cursor.getLong(k++);
        this.ޣ = cursor.getLong(k++);
        this.ޗ = cursor.getString(k++);
        this.ބ = cursor.getInt(k++) != 0;
        this.ފ = cursor.getInt(k++) != 0;
        this.ވ = cursor.getInt(k++);
        this.ޅ = cursor.getString(k++);
        this.ޏ = cursor.getString(k++);
        this.ހ = cursor.getString(k++);
        this.ގ = cursor.getInt(k++) != 0;
        this.ޡ = cursor.getInt(k++);
        this.ޤ = cursor.getInt(k++) != 0;
        this.ޥ = cursor.getInt(k++) != 0;
        this.ސ = cursor.getInt(k++) != 0;
        this.ޱ = cursor.getLong(k++);
        this.ޑ = cursor.getString(k++);
        this.ޒ = cursor.getString(k++);
        this.ޓ = cursor.getInt(k++) != 0;
        this.ޘ = cursor.getInt(k++);
        this.ޙ = j.values()[cursor.getInt(k++)];
        this.ޕ = cursor.getInt(k++) != 0;
        this.ޖ = cursor.getInt(k++) != 0;
        this.ޔ = cursor.getString(k++);
        this.ྈ = cursor.getInt(k++) != 0;
        this.ކ = parseHeaders(cursor.getString(k++));
        this.މ = cursor.getInt(k++);
        this.ࢠ = cursor.getLong(k++);
        this.ဢ = cursor.getInt(k++);
        this.ࢫ = cursor.getInt(k++) != 0;
        this.ၚ = cursor.getString(k);
    }

    public c(u58f builder) {
        this.ށ = builder.realFileName;
        this.ލ = builder.backupUrls;
        this.ؠ = builder.outputFileName;
        this.ރ = builder.fileName;
        this.ނ = builder.url;
        this.ބ = builder.tempPath;
        this.ކ = builder.headers;
        this.timeout = builder.timeout;
        this.ވ = builder.threadCount;
        this.ގ = builder.supportRange;
        this.ޅ = builder.bindIndex;
        this.ޏ = builder.referer;
        this.މ = builder.segmentCount;
        this.ތ = builder.supportResume;
        this.ފ = builder.firstRequest;
        this.ޓ = builder.foreground;
        this.ޕ = builder.ignoreSize;
        this.ޚ = builder.acceptPartial;
        this.ޑ = builder.etag;
        this.ޒ = builder.remainingSize;
        this.ސ = builder.isRetry;
        this.ޔ = builder.mimeType;
        this.ྈ = builder.currentUrlIndex;
        this.ࢫ = builder.md5;
        this.ࢬ = builder.status;
        this.ޖ = builder.keepTempFile;
        this.ޡ = builder.taskOption;
        this.ޜ = builder.hasLocalFile;
        this.ޥ = builder.hasRedirect;
        this.ဨ = builder.totalBytes;
        this.retryLeft = this.ވ;
    }

    protected c(Parcel in) {
        this.֏ = in.readInt();
        this.ؠ = in.readString();
        this.ހ = in.readString();
        this.ށ = in.readString();
        this.ނ = in.readString();
        this.ރ = in.readString();
        this.ބ = in.readByte() != 0;
        this.ޅ = in.readString();
        this.ކ = in.createTypedArrayList(NameValuePair.CREATOR);
        this.އ = in.readInt();
        this.ވ = in.readInt();
        this.މ = in.readInt();
        this.ފ = in.readByte() != 0;
        this.ދ = in.readByte() != 0;
        this.ތ = in.readInt();
        this.ލ = in.createStringArrayList();
        this.ގ = in.readByte() != 0;
        this.ޏ = in.readString();
        this.ސ = in.readByte() != 0;
        this.ޑ = in.readString();
        this.ޒ = in.readString();
        this.ޓ = in.readByte() != 0;
        this.ޔ = in.readString();
        this.ޕ = in.readByte() != 0;
        this.ޖ = in.readByte() != 0;
        this.ޗ = in.readString();
        this.ޘ = in.readInt();
        this.ޙ = j.values()[in.readInt()];
        this.ޚ = in.readByte() != 0;
        this.ޛ = a.values()[in.readInt()];
        this.ޜ = in.readByte() != 0;
        this.ޝ = in.readByte() != 0;
        this.ޟ = in.readString();
        this.ޠ = in.readInt();
        this.ޡ = in.readInt();
        this.ޢ = in.readInt();
        this.ޣ = in.readLong();
        this.ޤ = in.readByte() != 0;
        this.ޥ = in.readByte() != 0;
        this.ޱ = in.readLong();
        this.ࢠ = in.readLong();
        this.ࢢ = in.readByte() != 0;
        this.ࢣ = in.readByte() != 0;
        this.ࢩ = in.createStringArrayList();
        this.ࢪ = b.values()[in.readInt()];
        this.ࢫ = in.readByte() != 0;
        this.ࢬ = in.readInt();
        this.ೱ = in.readString();
        this.ೲ = in.readInt();
        this.ഩ = in.readString();
        this.ྈ = in.readByte() != 0;
        this.ဢ = in.readInt();
        this.ၚ = in.readString();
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
        dest.writeInt(this.֏);
        dest.writeString(this.ؠ);
        dest.writeString(this.ހ);
        dest.writeString(this.ށ);
        dest.writeString(this.ނ);
        dest.writeString(this.ރ);
        dest.writeByte((byte) (this.ބ ? 1 : 0));
        dest.writeString(this.ޅ);
        dest.writeTypedList(this.ކ);
        dest.writeInt(this.އ);
        dest.writeInt(this.ވ);
        dest.writeInt(this.މ);
        dest.writeByte((byte) (this.ފ ? 1 : 0));
        dest.writeByte((byte) (this.ދ ? 1 : 0));
        dest.writeInt(this.ތ);
        dest.writeStringList(this.ލ);
        dest.writeByte((byte) (this.ގ ? 1 : 0));
        dest.writeString(this.ޏ);
        dest.writeByte((byte) (this.ސ ? 1 : 0));
        dest.writeString(this.ޑ);
        dest.writeString(this.ޒ);
        dest.writeByte((byte) (this.ޓ ? 1 : 0));
        dest.writeString(this.ޔ);
        dest.writeByte((byte) (this.ޕ ? 1 : 0));
        dest.writeByte((byte) (this.ޖ ? 1 : 0));
        dest.writeString(this.ޗ);
        dest.writeInt(this.ޘ);
        dest.writeInt(this.ޙ.ordinal());
        dest.writeByte((byte) (this.ޚ ? 1 : 0));
        dest.writeInt(this.ޛ.ordinal());
        dest.writeByte((byte) (this.ޜ ? 1 : 0));
        dest.writeByte((byte) (this.ޝ ? 1 : 0));
        dest.writeString(this.ޟ);
        dest.writeInt(this.ޠ);
        dest.writeInt(this.ޡ);
        dest.writeInt(this.ޢ);
        dest.writeLong(this.ޣ);
        dest.writeByte((byte) (this.ޤ ? 1 : 0));
        dest.writeByte((byte) (this.ޥ ? 1 : 0));
        dest.writeLong(this.ޱ);
        dest.writeLong(this.ࢠ);
        dest.writeByte((byte) (this.ࢢ ? 1 : 0));
        dest.writeByte((byte) (this.ࢣ ? 1 : 0));
        dest.writeStringList(this.ࢩ);
        dest.writeInt(this.ࢪ.ordinal());
        dest.writeByte((byte) (this.ࢫ ? 1 : 0));
        dest.writeInt(this.ࢬ);
        dest.writeString(this.ೱ);
        dest.writeInt(this.ೲ);
        dest.writeString(this.ഩ);
        dest.writeByte((byte) (this.ྈ ? 1 : 0));
        dest.writeInt(this.ဢ);
        dest.writeString(ތ());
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
    public final void ֏(SQLiteStatement statement) {
        int k = 0;
        statement.clearBindings();
        statement.bindLong(++k, this.֏);
        bindString(statement, ++k, this.ށ);
        bindString(statement, ++k, this.ނ);
        bindString(statement, ++k, this.ރ);
        bindString(statement, ++k, this.ؠ);
        statement.bindLong(++k, this.ޢ);
        statement.bindLong(++k, this.status);
        statement.bindLong(++k, this.currentBytes);
        statement.bindLong(++k, this.ޣ);
        bindString(statement, ++k, this.ޗ);
        statement.bindLong(++k, this.ބ ? 1 : 0);
        statement.bindLong(++k, this.ފ ? 1 : 0);
        statement.bindLong(++k, this.ވ);
        bindString(statement, ++k, this.ޅ);
        bindString(statement, ++k, this.ޏ);
        bindString(statement, ++k, this.ހ);
        statement.bindLong(++k, this.ގ ? 1 : 0);
        statement.bindLong(++k, this.ޡ);
        statement.bindLong(++k, this.ޤ ? 1 : 0);
        statement.bindLong(++k, this.ޥ ? 1 : 0);
        statement.bindLong(++k, this.ސ ? 1 : 0);
        statement.bindLong(++k, this.ޱ);
        bindString(statement, ++k, this.ޑ);
        bindString(statement, ++k, this.ޒ);
        statement.bindLong(++k, this.ޓ ? 1 : 0);
        statement.bindLong(++k, this.ޘ);
        statement.bindLong(++k, this.ޙ.ordinal());
        statement.bindLong(++k, this.ޕ ? 1 : 0);
        statement.bindLong(++k, this.ޖ ? 1 : 0);
        bindString(statement, ++k, this.ޔ);
        statement.bindLong(++k, this.ྈ ? 1 : 0);
        bindString(statement, ++k, ֏());
        statement.bindLong(++k, this.މ);
        statement.bindLong(++k, this.ࢠ);
        statement.bindLong(++k, this.ဢ);
        statement.bindLong(++k, this.ࢫ ? 1 : 0);
        bindString(statement, ++k, ތ());
        this.ࢦ = k;
    }

    private static void bindString(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /** The extra request headers as JSON text. */
    public final String ֏() {
        if (this.ކ == null || this.ކ.isEmpty()) {
            return "";
        }
        try {
            JSONArray array = new JSONArray();
            for (NameValuePair header : this.ކ) {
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
    public final void ֏(int newStatus) {
        this.status = newStatus;
    }

    /** Sets the etag. */
    public final void ֏(String etag) {
        this.ޗ = etag;
    }

    /** Puts a time into the extras. */
    public final void ֏(String key, long value) {
        try {
            ޔ();
            this.ဨ.put(key, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Sets the current bytes. */
    public final void ֏(long bytes) {
        this.currentBytes = bytes;
    }

    /** Sets the current bytes; with the flag set, also the time of the last progress. */
    public final void ֏(long bytes, boolean touch) {
        this.currentBytes = bytes;
        if (touch) {
            this.lastProgressTime = System.currentTimeMillis();
        }
    }

    /** Marks whether the file was written through a buffered stream in this run. */
    public final void ֏(boolean buffered) {
        this.ໟ = buffered;
    }

    /** Takes the stored state of another record of the same download. */
    public final void ֏(c other, boolean withStatus) {
        if (other == null) {
            return;
        }
        this.ޢ = other.ޢ;
        this.ޣ = other.ޣ;
        this.currentBytes = other.currentBytes;
        this.ޗ = other.ޗ;
        this.ޤ = other.ޤ || this.ޤ;
        this.ޱ = other.ޱ;
        this.ࢠ = other.ࢠ;
        this.pauseCount = other.pauseCount;
        this.failCount = other.failCount;
        if (withStatus) {
            this.status = other.status;
        }
    }

    /** A listener waits for the file move that is going on. */
    public final synchronized void ֏(TaskListener2 listener) {
        if (this.movingListeners == null) {
            this.movingListeners = new ArrayList<>();
        }
        this.movingListeners.add(listener);
    }

    /** The file move is over: the waiting listeners are told. */
    public final void ֏(boolean success, DownloadException error) {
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
    public final boolean ؠ() {
        return this.ދ && System.currentTimeMillis() - this.lastProgressTime >= 1000L;
    }

    /** Marks that the record was (true) or was not started in the separate process. */
    public final void ؠ(boolean separate) {
        this.ࢫ = separate;
    }

    /** Sets the retries left. */
    public final void ؠ(int retries) {
        this.retryLeft = retries;
    }

    /** Adds bytes to the current bytes. */
    public final void ؠ(long bytes) {
        this.currentBytes += bytes;
        if (this.currentBytes < 0) {
            this.currentBytes = 0;
        }
    }

    /** Records the time of this progress notification. */
    public final void ހ() {
        this.lastProgressTime = System.currentTimeMillis();
    }

    /** Sets the time of the last automatic resume after a pause. */
    public final void ހ(long time) {
        this.pauseTime = time;
    }

    /** One line for the log. */
    public final String ށ() {
        return "id=" + this.֏ + " status=" + this.status + " bytes=" + this.currentBytes + "/" + this.ޣ
                + " url=" + this.ށ;
    }

    /** Sets the time of the last automatic retry after a failure. */
    public final void ށ(long time) {
        this.failTime = time;
    }

    /** The id; 0 until the registry gives one. */
    public final int ނ() {
        if (this.֏ == 0) {
            this.֏ = AppContext.generateTaskId(this);
        }
        return this.֏;
    }

    /** Sets how the download was reached (the helper's resolution code). */
    public final void ނ(int type) {
        try {
            ޔ();
            this.ဨ.put("dl_type", type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** The title, or the file name when there is none. */
    public final String ރ() {
        return TextUtils.isEmpty(this.ރ) ? this.ؠ : this.ރ;
    }

    /** Sets how the first connection was made: 0 new, 1 reused pre-connection, 2 reused head. */
    public final void ރ(int type) {
        this.ഺ = this.ഺ || type == 1;
        this.ໞ = type == 2;
    }

    /** Directory of the temporary file. */
    public final String ބ() {
        return TextUtils.isEmpty(this.ހ) ? this.ނ : this.ހ;
    }

    /** Full path of the target file. */
    public final String ޅ() {
        if (TextUtils.isEmpty(this.ނ) || TextUtils.isEmpty(this.ؠ)) {
            return null;
        }
        return new File(this.ނ, this.ؠ).getAbsolutePath();
    }

    /** Status. */
    public final int ކ() {
        return this.status;
    }

    /** Status as stored, for the checks of a restore. */
    public final int އ() {
        return this.status;
    }

    /** Retries left. */
    public final int ވ() {
        return this.retryLeft;
    }

    /** Retries used. */
    public final int މ() {
        int used = this.ވ - this.retryLeft;
        return used < 0 ? 0 : used;
    }

    /** The url of this attempt: the backup url in use, else the url. */
    public final String ފ() {
        if (this.ࢢ && this.ލ != null && this.ޠ >= 0 && this.ޠ < this.ލ.size()) {
            String url = this.ލ.get(this.ޠ);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return this.ށ;
    }

    /** Progress in percent. */
    public final int ދ() {
        return this.ޣ <= 0 ? 0 : (int) (this.currentBytes * 100 / this.ޣ);
    }

    /** Extras as JSON text. */
    public final String ތ() {
        return this.ဨ != null ? this.ဨ.toString() : this.ၚ;
    }

    /** One more failure is counted. */
    public final void ލ() {
        this.failCount++;
        this.ࢠ = System.currentTimeMillis();
    }

    /** The listeners of a notification are told of this download. */
    public final boolean ޏ() {
        return this.ގ;
    }

    /** The download waits for a delayed retry or an asynchronous step. */
    public final boolean ސ() {
        return this.status == 7 || this.status == 8 || this.ޙ == j.ؠ || this.ޛ == a.ؠ || this.ޛ == a.ހ
                || this.ࢪ == b.ؠ;
    }

    /** Milliseconds since the first start. */
    public final long ޓ() {
        return this.ޱ <= 0 ? 0 : System.currentTimeMillis() - this.ޱ;
    }

    /** Makes sure the extras exist. */
    public final void ޔ() {
        if (this.ဨ != null) {
            return;
        }
        try {
            this.ဨ = TextUtils.isEmpty(this.ၚ) ? new JSONObject() : new JSONObject(this.ၚ);
        } catch (Throwable e) {
            this.ဨ = new JSONObject();
        }
    }

    /** The network allows the download now. */
    public final boolean ޕ() {
        return !this.ބ || StorageUtil.isWifiConnected(AppContext.getContext());
    }

    /** Timeout of a request in ms (0: the default). */
    public final int ޖ() {
        return this.timeout;
    }

    /** Switches to the next backup url; false when none is left. */
    public final boolean ޘ() {
        if (this.ލ == null || this.ލ.isEmpty()) {
            return false;
        }
        int next = this.ࢢ ? this.ޠ + 1 : 0;
        if (next >= this.ލ.size()) {
            return false;
        }
        this.ޠ = next;
        this.ࢢ = true;
        this.ࢣ = true;
        this.ޘ++;
        return true;
    }

    /** A backup url is left to try. */
    public final boolean ޙ() {
        return this.ލ != null && (this.ࢢ ? this.ޠ + 1 : 0) < this.ލ.size();
    }

    /** The url is https and may fall back to http. */
    public final boolean ޚ() {
        String url = ފ();
        return this.ޚ && url != null && url.startsWith("https");
    }

    /** The download starts anew: the run's state is reset. */
    public final void ޛ() {
        this.retryLeft = this.ވ;
        this.ࢢ = false;
        this.ޠ = 0;
        this.ޙ = j.֏;
        this.ޛ = a.֏;
        this.ࢪ = b.֏;
        if (this.ޱ <= 0) {
            this.ޱ = System.currentTimeMillis();
        }
        this.startTime = System.currentTimeMillis();
    }

    /** The record may be kept after a restart (it got somewhere). */
    public final boolean ޜ() {
        return this.ޤ || this.currentBytes > 0;
    }

    /** The record belongs to the engine of this process (it is kept in memory here). */
    public final boolean ޝ() {
        return !this.ࢫ || StorageUtil.isDownloaderProcess();
    }

    /** The file is being moved to its target. */
    public final synchronized boolean ޞ() {
        return this.moving;
    }

    /** The file move begins. */
    public final synchronized void ޟ() {
        this.moving = true;
    }

    /** The download may resume from its temporary file. */
    public final boolean ޠ() {
        return this.currentBytes > 0 && this.ޤ && new File(ބ()).exists();
    }

    /** Checks the target file against the expected md5. */
    public final i ޡ() {
        return StorageUtil.checkFileMd5(this.ނ, this.ؠ, this.ޒ);
    }

    /** Stores the record. */
    public final void ޢ() {
        try {
            AppContext.getTaskStore().putTask(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Automatic resumes after a pause. */
    public final int ޣ() {
        return this.pauseCount;
    }

    /** Time of the last automatic resume after a pause. */
    public final long ޤ() {
        return this.pauseTime;
    }

    /** Automatic retries after a failure. */
    public final int ޥ() {
        return this.failCount;
    }

    /** Time of the last automatic retry after a failure. */
    public final long ޱ() {
        return this.failTime;
    }

    /** Time of the last failure. */
    public final long ࢠ() {
        return this.ࢠ;
    }

    /** Install result code. */
    public final int ࢢ() {
        return this.ဢ;
    }

    /** The download finished and its file is there. */
    public final boolean ࢣ() {
        return this.status == -3 && StorageUtil.isDownloadComplete(this);
    }

    /** Extras of this run that are not stored. */
    public final synchronized Bundle ࢤ() {
        if (this.tempExtras == null) {
            this.tempExtras = new Bundle();
        }
        return this.tempExtras;
    }

    /** Current bytes. */
    public final long ގ() {
        return this.currentBytes;
    }

    /** Counts an automatic resume after a pause. */
    public final void ހ(int count) {
        this.pauseCount = count;
    }

    /** Counts an automatic retry after a failure. */
    public final void ށ(int count) {
        this.failCount = count;
    }

    /**
     * Builder of a record, filled by the download helper.
     */
    public static class u58f {
        public String realFileName;
        public List<String> backupUrls;
        public String outputFileName;
        public String fileName;
        public String url;
        public boolean tempPath;
        public List<NameValuePair> headers;
        public int timeout;
        public int threadCount;
        public boolean supportRange;
        public String bindIndex;
        public String referer;
        public int segmentCount;
        public int supportResume;
        public boolean firstRequest;
        public boolean foreground;
        public boolean ignoreSize;
        public boolean acceptPartial;
        public String etag;
        public String remainingSize;
        public boolean isRetry;
        public String mimeType;
        public boolean currentUrlIndex;
        public boolean md5;
        public int status;
        public boolean keepTempFile;
        public int taskOption;
        public boolean hasLocalFile;
        public boolean hasRedirect;
        public JSONObject totalBytes;

        public u58f() {
        }

        public u58f(String url) {
            this.realFileName = url;
        }

        public final c ֏() {
            return new c(this);
        }
    }
}
