package com.calsator.download;

import android.app.Notification;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * A download engine: the local one (PlainHttpClient) or the one in the separate process reached through
 * DownloadServiceProxy.
 */
public interface DownloadDao {
    boolean isConnected();

    void cancelAll();

    void setProgressListener(ProgressListener progressListener);

    void setTaskStatus(int id, int status);

    boolean isTaskReady(int id);

    boolean isTaskEnabled(int id);

    void stopTask(int id);

    void setTaskEnabled(int id, boolean deleteFile);

    boolean isTaskActive(int id);

    void pauseTask(int id);

    void resumeTask(int id);

    void pauseAll();

    long getTaskTotalBytes(int id);

    int getTaskStatus(int id);

    boolean isTaskCompleted(int id);

    DownloadRecord getTask(int id);

    List<DownloadChunk> getSegments(int id);

    void removeTask(int id);

    void resetTaskProgress(int id);

    void updateTaskInfo(DownloadRecord info);

    boolean syncTaskInfo(DownloadRecord info);

    void updateSegment(DownloadChunk chunk);

    int getTaskId(String url, String savePath);

    void updateProgress(int id, int index, long bytes);

    void updateSegmentProgress(int id, int index, int hostIndex, long bytes);

    void setSegmentState(int id, int index, int hostIndex, int newIndex);

    DownloadRecord getTaskByUrlAndPath(String url, String savePath);

    void removeListener(DownloadTaskRegistry2 task);

    void addTasks(List<String> urls);

    void addTaskSegment(int id, int key, DownloadStatusListener listener, h type, boolean notify);

    void updateTaskSegment(int id, int key, DownloadStatusListener listener, h type, boolean notify);

    void setTaskFlag(int id, boolean deleteFile);

    void cancelTask(int id);

    boolean saveTaskInfo(DownloadRecord info);

    DownloadCallback getCallback(int id);

    void setCallback(int id, DownloadCallback callback);

    List<DownloadRecord> getTasksByUrl(String url);

    List<DownloadRecord> getTasksByName(String mimeType);

    List<DownloadRecord> getTasksByTag(String mimeType);

    List<DownloadRecord> getTasksByFileName(String mimeType);

    List<DownloadRecord> getTasksByDirectory(String mimeType);

    void addListener(DownloadTaskRegistry2 task);

    boolean isTaskExist(int id);

    void resetAllTasks();

    UriResolver getUriResolver(int id);

    TaskFilter getFilter(int id);

    boolean hasUnfinishedTasks();

    void appendSegments(int id, List<DownloadChunk> chunks);

    void setTaskState(int id, boolean wifiOnly);

    int getTaskPriority(int id);

    void replaceSegments(int id, List<DownloadChunk> chunks);

    void showNotification(int id, Notification notification);

    void setLogEnabled(boolean enabled);

    boolean hasRunningTasks();

    boolean isServiceAvailable();
}
