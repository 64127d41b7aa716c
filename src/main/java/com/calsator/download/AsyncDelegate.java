package com.calsator.download;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * The record database of a process other than the main one: it tells its listener once the records are
 * loaded, so the store can take a database of its own then.
 */
public class AsyncDelegate extends DownloadDatabase {
    public interface ReadyListener {
        void onReady();
    }

    public ReadyListener readyListener;

    @Override
    public void loadAll(SparseArray<DownloadRecord> records, SparseArray<List<DownloadChunk>> chunks, final ActionCallback callback) {
        super.loadAll(records, chunks, new ActionCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
                if (readyListener != null) {
                    readyListener.onReady();
                }
            }
        });
    }
}
