package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * Store of download records and their chunks (DownloadCacheImpl in memory, DownloadManager3 in memory and on
 * disk). The mark* methods set a record's status and return the record.
 */
public interface TaskStore {

    /** A sub-chunk was added. */
    void onSegmentFinished(DownloadChunk chunk);

    /** A sub-chunk got a new index. */
    void onSegmentUpdate(int id, int index, int hostIndex, int newIndex);

    /** Waits a while for the stored records to be loaded; true once they are. */
    boolean awaitReady();

    /** The stored records are loaded. */
    boolean isReady();

    DownloadRecord getTask(int id);

    /** Records of a url. */
    List<DownloadRecord> getTasksByName(String url);

    /** Records of a mime type that failed or were stopped. */
    List<DownloadRecord> getCompletedTasksByName(String mimeType);

    /** Records of a mime type that finished. */
    List<DownloadRecord> getDownloadedTasksByName(String mimeType);

    /** Records of a mime type that are paused, failed or waiting. */
    List<DownloadRecord> getIncompleteTasksByName(String mimeType);

    List<DownloadChunk> getSegments(int id);

    void removeSegments(int id);

    void addSegment(DownloadChunk chunk);

    /** Bytes of a chunk. */
    void updateSegment(int id, int index, long bytes);

    /** The chunks of a record changed. */
    void onSegmentsChanged(int id, List<DownloadChunk> chunks);

    /** Bytes of a sub-chunk. */
    void updateChildSegment(int id, int index, int hostIndex, long bytes);

    /** Status 2 (started). */
    DownloadRecord pauseTask(int id);

    DownloadRecord setSegmentCount(int id, int count);

    /** Stores a record; true when one with its id was there. */
    boolean putTask(DownloadRecord info);

    boolean removeTask(int id);

    /** Removes a record and its chunks. */
    boolean deleteTask(int id);

    void clearAll();

    /** Status 3 (connected): total bytes, etag and file name. */
    DownloadRecord updateTaskInfo(int id, long totalBytes, String etag, String name);

    /** Status 4 (progress). */
    DownloadRecord markTaskCompleted(int id, long bytes);

    /** Keeps a record in memory only. */
    void updateTask(DownloadRecord info);

    /** Status -1 (failed). */
    DownloadRecord markTaskPending(int id, long bytes);

    /** Status 5 (retry). */
    DownloadRecord markTaskReady(int id);

    /** Status -3 (finished). */
    DownloadRecord markTaskSuccess(int id, long bytes);

    /** Status -2 (paused). */
    DownloadRecord markTaskPaused(int id, long bytes);

    /** Status 1 (prepared). */
    DownloadRecord markTaskPreparing(int id);

    /** Status -7 (stopped as no longer wanted). */
    DownloadRecord markTaskStopped(int id);

    void replaceSegments(int id, List<DownloadChunk> chunks);
}
