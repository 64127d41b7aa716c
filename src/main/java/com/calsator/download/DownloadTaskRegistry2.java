package com.calsator.download;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * A download request: the record (built from the "reporter" builder when the request is started), its
 * listeners by kind, and the strategies and callbacks its runnable uses.
 */
public class DownloadTaskRegistry2 {
    /** The record; built by clear(). */
    public DownloadRecord info;
    /** Builder of the record, filled by DownloadHelper. */
    public final DownloadRecord.Builder reporter = new DownloadRecord.Builder();
    /** Monitor of the download (its JSON reports). */
    public JsonHandler context;
    /** Told of the status changes the monitor reports. */
    public StatusCallback2 statusListener;
    /** App hook of the download. */
    public DownloadCallback storage;
    /** Chunk count for a file size. */
    public LongToIntMapper chunkStrategy;
    /** Chunk count adjusted to the network. */
    public TaskStatusResolver chunkAdjuster;
    /** Looks up other addresses of a failed url. */
    public Scheduler urlRetryScheduler;
    /** Called when the disk has too little room. */
    public ProgressCallback spaceInterceptor;
    /** Delay before a retry. */
    public LongCombiner retryDelayStrategy;
    /** Asked before the download starts. */
    public ReadyCheck network;
    /** The request waits a moment before it is dispatched (it moved between processes). */
    public boolean cancelled;

    private final SparseArray<DownloadStatusListener> mainListeners = new SparseArray<>();
    private final SparseArray<DownloadStatusListener> subListeners = new SparseArray<>();
    private final SparseArray<DownloadStatusListener> notificationListeners = new SparseArray<>();

    public DownloadTaskRegistry2() {
    }

    public DownloadTaskRegistry2(DownloadRecord info) {
        this.info = info;
    }

    public final int getDownloadId() {
        return this.info == null ? 0 : this.info.getId();
    }

    /** The listeners of a kind: main (֏), sub (ؠ) or notification (ހ). */
    public final SparseArray<DownloadStatusListener> getTasksByType(h type) {
        if (type == h.ؠ) {
            return this.subListeners;
        }
        if (type == h.ހ) {
            return this.notificationListeners;
        }
        return this.mainListeners;
    }

    public final DownloadTaskRegistry2 addMainListener(int key, DownloadStatusListener listener) {
        addListener(key, listener, h.֏);
        return this;
    }

    public final DownloadTaskRegistry2 addNotificationListener(int key, DownloadStatusListener listener) {
        addListener(key, listener, h.ހ);
        return this;
    }

    public final void addListener(int key, DownloadStatusListener listener, h type) {
        if (listener == null) {
            return;
        }
        SparseArray<DownloadStatusListener> listeners = getTasksByType(type);
        synchronized (listeners) {
            listeners.put(key, listener);
        }
    }

    public final void removeListener(int key, h type) {
        SparseArray<DownloadStatusListener> listeners = getTasksByType(type);
        synchronized (listeners) {
            listeners.remove(key);
        }
    }

    /** Takes the listeners of another request of the same download. */
    public final void copyListeners(DownloadTaskRegistry2 other) {
        for (h type : h.values()) {
            SparseArray<DownloadStatusListener> from = other.getTasksByType(type);
            synchronized (from) {
                for (int i = 0; i < from.size(); i++) {
                    addListener(from.keyAt(i), from.valueAt(i), type);
                }
            }
        }
    }

    /** Builds the record from the builder and hands the request to the engine. */
    public final DownloadRecord clear() {
        if (this.info == null) {
            this.info = this.reporter.build();
        }
        DownloadStatusManager.getInstance().dispatchTask(this);
        return this.info;
    }
}
