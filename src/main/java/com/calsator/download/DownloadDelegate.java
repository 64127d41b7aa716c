package com.calsator.download;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.c;

import java.util.List;

/**
 * The on-disk side of the record store (DownloadDatabase), by the names of its binder IDownloadService2.
 * The set* and find* methods that return a record update a row's status and return null.
 */
public interface DownloadDelegate {
    /** Loads the stored records and chunks into the maps, then calls the callback. */
    void loadAll(SparseArray<c> records, SparseArray<List<DownloadChunk>> chunks, ActionCallback callback);

    void startAll();

    boolean isTaskActive(int id);

    c getDownloadInfo(int id);

    List<c> queryTaskInfos(String url);

    List<c> getTaskInfos(String mimeType);

    List<c> findTaskInfos(String mimeType);

    List<c> listTaskInfosByPath(String mimeType);

    List<DownloadChunk> getChunks(int id);

    void deleteChunks(int id);

    void addChunk(DownloadChunk chunk);

    void updateChunk(DownloadChunk chunk);

    void updateChunkBytes(int id, int index, long bytes);

    void updateChunkProgress(int id, int index, int hostIndex, long bytes);

    void updateChunkState(int id, int index, int hostIndex, int newIndex);

    c findDownloadInfoByIndex(int id, int count);

    boolean saveDownloadInfo(c info);

    boolean isTaskCompleted(int id);

    boolean isTaskPaused(int id);

    void isNotStarted();

    c getLastDownloadInfo(int id);

    c findDownloadInfoByPath(int id, long totalBytes, String etag, String name);

    c findInfoAtOffset(int id, long bytes);

    c getDownloadInfoAt(int id, long bytes);

    c getDownloadInfoById(int id);

    c findDownloadInfo(int id, long bytes);

    c findCompletedInfo(int id, long bytes);

    c findLatestInfo(int id, long bytes);

    c getLatestInfo(int id);

    c getInfoByTaskId(int id);

    boolean getFirstChild();

    boolean hasChildren();

    void updateDownloadInfo(c info);

    void replaceChunks(int id, List<DownloadChunk> chunks);

    void updateChunks(int id, List<DownloadChunk> chunks);
}
