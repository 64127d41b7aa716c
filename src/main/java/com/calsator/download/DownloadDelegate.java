package com.calsator.download;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * The on-disk side of the record store (DownloadDatabase), by the names of its binder IDownloadService2.
 * The set* and find* methods that return a record update a row's status and return null.
 */
public interface DownloadDelegate {
    /** Loads the stored records and chunks into the maps, then calls the callback. */
    void loadAll(SparseArray<DownloadRecord> records, SparseArray<List<DownloadChunk>> chunks, ActionCallback callback);

    void startAll();

    boolean isTaskActive(int id);

    DownloadRecord getDownloadInfo(int id);

    List<DownloadRecord> queryTaskInfos(String url);

    List<DownloadRecord> getTaskInfos(String mimeType);

    List<DownloadRecord> findTaskInfos(String mimeType);

    List<DownloadRecord> listTaskInfosByPath(String mimeType);

    List<DownloadChunk> getChunks(int id);

    void deleteChunks(int id);

    void addChunk(DownloadChunk chunk);

    void updateChunk(DownloadChunk chunk);

    void updateChunkBytes(int id, int index, long bytes);

    void updateChunkProgress(int id, int index, int hostIndex, long bytes);

    void updateChunkState(int id, int index, int hostIndex, int newIndex);

    DownloadRecord findDownloadInfoByIndex(int id, int count);

    boolean saveDownloadInfo(DownloadRecord info);

    boolean isTaskCompleted(int id);

    boolean isTaskPaused(int id);

    void isNotStarted();

    DownloadRecord getLastDownloadInfo(int id);

    DownloadRecord findDownloadInfoByPath(int id, long totalBytes, String etag, String name);

    DownloadRecord findInfoAtOffset(int id, long bytes);

    DownloadRecord getDownloadInfoAt(int id, long bytes);

    DownloadRecord getDownloadInfoById(int id);

    DownloadRecord findDownloadInfo(int id, long bytes);

    DownloadRecord findCompletedInfo(int id, long bytes);

    DownloadRecord findLatestInfo(int id, long bytes);

    DownloadRecord getLatestInfo(int id);

    DownloadRecord getInfoByTaskId(int id);

    boolean getFirstChild();

    boolean hasChildren();

    void updateDownloadInfo(DownloadRecord info);

    void replaceChunks(int id, List<DownloadChunk> chunks);

    void updateChunks(int id, List<DownloadChunk> chunks);
}
