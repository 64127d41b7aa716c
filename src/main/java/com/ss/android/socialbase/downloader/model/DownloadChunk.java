/*
 * Describes a byte range of a download, tracks how far it has got, and places it in a parent/child
 * split; an instance can come from a database Cursor, a Builder or a Parcel. split() divides a
 * chunk with status -1 into children whose parent link is set through the Builder. The parent then
 * reports progress taken from its children in getCurrentBytes and getProgressBytes. isNotStarted
 * tests for a status of -1, and setParent overwrites the status with the parent's index. canStart
 * and getNextSiblingBytes walk the parent's children list in order. A TaskConfig attached by
 * setCallback is updated by split and dropped by setCancelled.
 */
package com.ss.android.socialbase.downloader.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.calsator.download.ChunkDownloader;
import com.calsator.download.DebugLog;
import com.calsator.download.StringDecryptor;
import com.calsator.download.TaskConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadChunk implements Parcelable {
    public static final Parcelable.Creator<DownloadChunk> CREATOR;
    private static final String logTag = "";
    /**
     * Child chunks set by split; null until split runs.
     */
    public List<DownloadChunk> children;
    /**
     * Set by setCallback and cleared by setCancelled; split writes the first child's end and
     * length into its chunkDownloader.
     */
    private TaskConfig callback;
    public AtomicBoolean cancelled;
    private AtomicLong downloadedBytes;
    public long endOffset;
    public boolean finished;
    public int id;
    public int index;
    public long length;
    /**
     * Byte position captured by setCallback or given by the Builder; the base for remaining-length
     * and isStalled checks.
     */
    private long lastCheckpoint;
    private DownloadChunk parent;
    public int retryCount;
    /**
     * Holds -1 or, after setParent, the parent's index; may be null, and getStatus then reports
     * -1.
     */
    private AtomicInteger status;
    public long startOffset;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * With a null cursor every field keeps its default, including null atomics, which the getters
     * read as 0 or -1.
     */
    public DownloadChunk(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        this.id = cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt("")));
        this.index = cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt("")));
        this.startOffset = cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt("")));
        int downloadedColumn = cursor.getColumnIndex(StringDecryptor.decrypt(""));
        // A missing downloaded column gives 0, a missing status column gives -1, and a missing
        // length column leaves length at 0.
        if (downloadedColumn != -1) {
            this.downloadedBytes = new AtomicLong(cursor.getLong(downloadedColumn));
        } else {
            this.downloadedBytes = new AtomicLong(0);
        }
        this.endOffset = cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt("")));
        int statusColumn = cursor.getColumnIndex(StringDecryptor.decrypt(""));
        if (statusColumn != -1) {
            this.status = new AtomicInteger(cursor.getInt(statusColumn));
        } else {
            this.status = new AtomicInteger(-1);
        }
        int contentColumn = cursor.getColumnIndex(StringDecryptor.decrypt(""));
        if (contentColumn != -1) {
            this.length = cursor.getLong(contentColumn);
        }
        this.cancelled = new AtomicBoolean(false);
    }

    /**
     * Status is set to -1 first, so setParent can then replace it with the parent's index when a
     * parent is given.
     */
    private DownloadChunk(Builder builder) {
        if (builder == null) {
            return;
        }
        this.id = builder.id;
        this.startOffset = builder.startOffset;
        this.downloadedBytes = new AtomicLong(builder.downloadedBytes);
        this.endOffset = builder.endOffset;
        this.length = builder.length;
        this.index = builder.index;
        this.lastCheckpoint = builder.lastCheckpoint;
        this.status = new AtomicInteger(-1);
        setParent(builder.parent);
        this.cancelled = new AtomicBoolean(false);
    }

    /**
     * Only the fields written by writeToParcel are restored; cancelled, parent, children and
     * lastCheckpoint stay unset, and setCancelled creates cancelled lazily.
     */
    protected DownloadChunk(Parcel in) {
        this.id = in.readInt();
        this.startOffset = in.readLong();
        this.downloadedBytes = new AtomicLong(in.readLong());
        this.endOffset = in.readLong();
        this.length = in.readLong();
        this.index = in.readInt();
        this.status = new AtomicInteger(in.readInt());
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeLong(this.startOffset);
        // Null atomics are written as 0 and -1, the same values the getters report for them.
        parcel.writeLong(this.downloadedBytes != null ? this.downloadedBytes.get() : 0L);
        parcel.writeLong(this.endOffset);
        parcel.writeLong(this.length);
        parcel.writeInt(this.index);
        parcel.writeInt(this.status != null ? this.status.get() : -1);
    }

    public final int getStatus() {
        if (this.status == null) {
            return -1;
        }
        return this.status.get();
    }

    private void setStatus(int i) {
        if (this.status == null) {
            this.status = new AtomicInteger(i);
        } else {
            this.status.set(i);
        }
    }

    public final void setCallback(TaskConfig config) {
        this.callback = config;
        // Records the current position so later remaining-length and isStalled checks measure from
        // here.
        this.lastCheckpoint = getCurrentBytes();
    }

    public final void setCancelled(boolean value) {
        if (this.cancelled == null) {
            this.cancelled = new AtomicBoolean(value);
        } else {
            this.cancelled.set(value);
        }
        // Cancelling also detaches the callback, so a later split no longer updates any
        // downloader.
        this.callback = null;
    }

    public final void setParent(DownloadChunk downloadChunk) {
        this.parent = downloadChunk;
        if (this.parent != null) {
            setStatus(this.parent.index);
        }
    }

    public final boolean isNotStarted() {
        return getStatus() == -1;
    }

    public final DownloadChunk getFirstChild() {
        // A chunk with status -1 looks at its own children; any other chunk looks at its parent's
        // children. Returns null when that chunk is absent or has none.
        DownloadChunk downloadChunk = isNotStarted() ? this : this.parent;
        if (downloadChunk == null || !downloadChunk.hasChildren()) {
            return null;
        }
        return downloadChunk.children.get(0);
    }

    public final boolean hasChildren() {
        return this.children != null && this.children.size() > 0;
    }

    /**
     * Walks the siblings in order. Returns false if any earlier non-null sibling is not yet
     * stalled, true on reaching itself, and false if it is not in the list. For example, with
     * children [A, B, C], C can start only once both A and B report isStalled.
     */
    public final boolean canStart() {
        if (this.parent == null) {
            return true;
        }
        if (!this.parent.hasChildren()) {
            return false;
        }
        for (int i = 0; i < this.parent.children.size(); i++) {
            DownloadChunk downloadChunk = this.parent.children.get(i);
            if (downloadChunk != null) {
                int index = this.parent.children.indexOf(this);
                if (index > i && !downloadChunk.isStalled()) {
                    return false;
                }
                if (index == i) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isStalled() {
        // True once the bytes covered from start reach length. For a chunk with status -1 whose
        // checkpoint is past startOffset, the checkpoint is the start. For example, with start 0,
        // checkpoint 100 and length 50, it becomes true at 150 current bytes.
        long start = this.startOffset;
        if (isNotStarted() && this.lastCheckpoint > this.startOffset) {
            start = this.lastCheckpoint;
        }
        return getCurrentBytes() - start >= this.length;
    }

    public final long getNextSiblingBytes() {
        // Returns the current bytes of the first non-null sibling after this one. It returns -1
        // with no parent, no list, or when this chunk is last or not in the list.
        if (this.parent == null || this.parent.children == null) {
            return -1L;
        }
        int index = this.parent.children.indexOf(this);
        boolean found = false;
        for (int i = 0; i < this.parent.children.size(); i++) {
            DownloadChunk downloadChunk = this.parent.children.get(i);
            if (downloadChunk != null) {
                if (found) {
                    return downloadChunk.getCurrentBytes();
                }
                if (index == i) {
                    found = true;
                }
            }
        }
        return -1L;
    }

    public final long getDownloadedBytes() {
        if (this.downloadedBytes != null) {
            return this.downloadedBytes.get();
        }
        return 0L;
    }

    public final long getCurrentBytes() {
        // For a chunk with status -1 that has children, returns the downloaded bytes of the first
        // child not yet stalled; if every child is stalled, it returns the largest child value.
        // Any other chunk returns its own counter.
        if (isNotStarted() && hasChildren()) {
            long max = 0;
            for (int i = 0; i < this.children.size(); i++) {
                DownloadChunk downloadChunk = this.children.get(i);
                if (downloadChunk != null) {
                    if (!downloadChunk.isStalled()) {
                        return downloadChunk.getDownloadedBytes();
                    }
                    if (max < downloadChunk.getDownloadedBytes()) {
                        max = downloadChunk.getDownloadedBytes();
                    }
                }
            }
            return max;
        }
        return getDownloadedBytes();
    }

    public final void setDownloadedBytes(long bytes) {
        if (this.downloadedBytes != null) {
            this.downloadedBytes.set(bytes);
        } else {
            this.downloadedBytes = new AtomicLong(bytes);
        }
    }

    public final long getProgressBytes() {
        long bytes = getCurrentBytes() - this.startOffset;
        // With children, sums each child's current bytes minus its start. For example, children
        // starting at 0 and 500 that are now at 200 and 650 give 350.
        if (hasChildren()) {
            long total = 0;
            for (int i = 0; i < this.children.size(); i++) {
                DownloadChunk downloadChunk = this.children.get(i);
                if (downloadChunk != null) {
                    total += downloadChunk.getCurrentBytes() - downloadChunk.startOffset;
                }
            }
            return total;
        }
        return bytes;
    }

    public final long calcRemainingLength(boolean useCheckpoint) {
        // Remaining is length minus the bytes added since lastCheckpoint. For example, length
        // 1000, checkpoint 200 and current 500 give 700.
        long currentBytes = getCurrentBytes();
        long remaining = this.length - (currentBytes - this.lastCheckpoint);
        // When useCheckpoint is false and nothing was added since the checkpoint, startOffset
        // becomes the base instead.
        if (!useCheckpoint && currentBytes == this.lastCheckpoint) {
            remaining = this.length - (currentBytes - this.startOffset);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt(""));
        sb.append(this.length);
        sb.append(StringDecryptor.decrypt(""));
        sb.append(getCurrentBytes());
        sb.append(StringDecryptor.decrypt(""));
        sb.append(this.lastCheckpoint);
        sb.append(StringDecryptor.decrypt(""));
        sb.append(remaining);
        DebugLog.log(StringDecryptor.decrypt(""), sb.toString());
        // A negative result is clamped to 0.
        return remaining < 0 ? 0L : remaining;
    }

    // Splits an unsplit chunk into count child chunks; the first child absorbs the rest of the length.
    public final List<DownloadChunk> split(int count, long totalLength) {
        // Splits only a chunk with status -1 that has no children; otherwise it returns null. A
        // count of 0 throws ArithmeticException in the division. Trace: start 0, end 999, length
        // 1000, downloaded 100, checkpoint 0, count 3 gives remaining 900 and chunkSize 300. The
        // children are 0..399, 400..699 and 700..999.
        if (isNotStarted() && !hasChildren()) {
            List<DownloadChunk> list = new ArrayList<>();
            // offset begins at the downloaded position and advances by chunkSize per child, so
            // later children start where the previous child's end leaves off.
            long offset = getDownloadedBytes();
            long remaining = calcRemainingLength(true);
            long chunkSize = remaining / count;
            DebugLog.log(logTag,
                    StringDecryptor.decrypt("") + remaining + StringDecryptor.decrypt("") + chunkSize
                    + StringDecryptor.decrypt("") + this.index);
            for (int i = 0; i < count; i++) {
                long start;
                long size;
                long end;
                if (i == 0) {
                    // The first child keeps the parent's startOffset, but its end sits chunkSize
                    // past the downloaded position.
                    start = this.startOffset;
                    end = offset + chunkSize - 1L;
                    size = chunkSize;
                } else {
                    int last = count - 1;
                    // The last child runs to the parent's endOffset. When endOffset is not past
                    // offset, such as 0, its size falls back to remaining minus the other
                    // children's share.
                    if (i == last) {
                        end = this.endOffset;
                        size = end > offset ? end - offset + 1L : remaining - last * chunkSize;
                        start = offset;
                    } else {
                        start = offset;
                        end = offset + chunkSize - 1L;
                        size = chunkSize;
                    }
                }
                Builder builder = new Builder(this.id);
                // Children get indices -1, -2 and so on; the first child's index is later replaced
                // by the parent's.
                builder.index = -i - 1;
                builder.startOffset = start;
                // Each child's downloaded bytes and checkpoint start at offset, so nothing counts
                // as progress yet in its range.
                builder.downloadedBytes = offset;
                builder.lastCheckpoint = offset;
                builder.endOffset = end;
                long chunkLength = builder.length = size;
                // Setting the parent makes the child's status equal this chunk's index, through
                // setParent.
                builder.parent = this;
                DownloadChunk chunk = builder.build();
                DebugLog.log(logTag,
                        StringDecryptor.decrypt("") + i + StringDecryptor.decrypt("") + start
                        + StringDecryptor.decrypt("") + offset + StringDecryptor.decrypt("") + end
                        + StringDecryptor.decrypt("") + chunkLength);
                list.add(chunk);
                offset += chunkSize;
            }
            long otherLength = 0L;
            // Sums the lengths of all children except the first.
            for (int i = list.size() - 1; i > 0; i--) {
                DownloadChunk chunk = list.get(i);
                if (chunk != null) {
                    otherLength += chunk.length;
                }
            }
            DebugLog.log(logTag, StringDecryptor.decrypt("") + otherLength);
            DownloadChunk first = list.get(0);
            if (first != null) {
                // The first child takes whatever the others leave of the parent's span: endOffset
                // - startOffset + 1, or totalLength - startOffset when endOffset is 0. In the
                // trace this is 1000 - 600 = 400.
                first.length = (this.endOffset == 0L ? totalLength - this.startOffset : this.endOffset - this.startOffset + 1L) - otherLength;
                first.index = this.index;
                if (this.callback != null) {
                    TaskConfig config = this.callback;
                    long firstEnd = first.endOffset;
                    // The length sent to the downloader is this.length minus the other children's
                    // lengths, not first.length.
                    long firstLength = this.length - otherLength;
                    if (config.chunkDownloader != null) {
                        ChunkDownloader downloader = config.chunkDownloader;
                        downloader.endOffset = firstEnd;
                        downloader.contentLength = firstLength;
                    }
                }
            }
            // Storing the children makes hasChildren true, so a second split returns null.
            this.children = list;
            return list;
        }
        return null;
    }

    /**
     * A mutable holder for chunk fields. build() passes it to the private constructor, which sets
     * status -1 and then applies the parent.
     */
    public static final class Builder {
        public long downloadedBytes;
        public long endOffset;
        int id;
        public int index;
        public long lastCheckpoint;
        DownloadChunk parent;
        public long length;
        public long startOffset;

        public Builder(int i) {
            this.id = i;
        }

        public final DownloadChunk build() {
            return new DownloadChunk(this);
        }
    }

    static {
        // Android uses this to rebuild chunks through the protected Parcel constructor.
        CREATOR = new Parcelable.Creator<DownloadChunk>() {
            @Override // android.os.Parcelable.Creator
            public DownloadChunk createFromParcel(Parcel in) {
                return new DownloadChunk(in);
            }

            @Override // android.os.Parcelable.Creator
            public DownloadChunk[] newArray(int size) {
                return new DownloadChunk[size];
            }
        };
    }
}
