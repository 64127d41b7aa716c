package com.calsator.download;

import android.app.Notification;
import android.os.IBinder;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * 下载服务代理类
 * 
 * 封装IPC通信的复杂性，为客户端提供统一的下载接口
 * 实现了双重模式：支持IPC远程调用和本地操作的无缝切换
 * 
 * 主要功能：
 * 1. 封装跨进程服务调用
 * 2. 透明的本地/远程操作切换
 * 3. 完整的下载生命周期管理
 * 4. 事件监听器管理
 * 5. 错误处理和异常管理
 */
public class DownloadServiceProxy implements IConnectionListener, DownloadDao {

    private static final String TAG = "\u0698";

    private DownloadDao localService = new PlainHttpClient();

    private volatile IDownloadService remoteService;

    private ServiceDelegate<IndependentProcessDownloadService> bindingManager;

    public DownloadServiceProxy() {

        bindingManager = AppContext.getServiceDelegate();

        bindingManager.setConnectionListener(DownloadServiceProxy.this);

    }

    @Override
    public boolean isConnected() {
        return remoteService != null;
    }

    @Override
    public void cancelAll() {

        if (remoteService == null) {

            return;
        }

        try {

            remoteService.cancelAll();

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
        if (remoteService != null) {

            try {

                remoteService.setNotifier(TaskSerializer.wrap(progressListener));

            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTaskStatus(int downloadId, int status) {

        if (remoteService != null) {

            try {

                remoteService.setTaskFlags(downloadId, status);

            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean isTaskReady(int downloadId) {

        if (remoteService == null) {

            return localService.isTaskReady(downloadId);
        }

        try {

            return remoteService.isTaskWaiting(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isTaskEnabled(int downloadId) {

        if (remoteService == null) {

            return localService.isTaskEnabled(downloadId);

        }

        try {

            return remoteService.isTaskDownloading(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isServiceAvailable() {

        return AppContext.isServiceAvailable();
    }

    @Override
    public void stopTask(int downloadId) {

        if (remoteService == null) {

            return;

        }

        try {

            remoteService.pauseTask(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void setTaskEnabled(int downloadId, boolean enabled) {

        if (remoteService == null) {

            localService.setTaskEnabled(downloadId, enabled);
            return;
        }

        try {
            remoteService.setTaskVisible(downloadId, enabled);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean isTaskActive(int downloadId) {

        if (remoteService == null) {

            return false;

        }

        try {

            return remoteService.isTaskRunning(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void pauseTask(int downloadId) {

        if (remoteService == null) {

            return;

        }

        try {

            remoteService.startTask(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void resumeTask(int downloadId) {

        if (remoteService == null) {

            return;

        }

        try {

            remoteService.resumeTask(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void pauseAll() {

        if (remoteService == null) {
            localService.pauseAll();
            return;
        }

        try {

            remoteService.stopAll();

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public long getTaskTotalBytes(int downloadId) {

        if (remoteService == null) {

            return 0L;

        }

        try {

            return remoteService.getTotalBytes(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public int getTaskStatus(int downloadId) {

        if (remoteService == null) {

            return 0;

        }

        try {

            return remoteService.getTaskStatus(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public boolean isTaskCompleted(int downloadId) {

        if (remoteService == null) {
            return false;
        }

        try {
            return remoteService.isTaskPaused(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public DownloadRecord getTask(int downloadId) {

        if (remoteService == null) {

            return localService.getTask(downloadId);
        }

        try {

            return remoteService.getTaskById(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<DownloadChunk> getSegments(int downloadId) {

        if (remoteService == null) {

            return localService.getSegments(downloadId);
        }

        try {

            return remoteService.getTaskDetails(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void removeTask(int downloadId) {

        if (bindingManager != null) {
            bindingManager.cancelTask(downloadId);
        }
    }

    @Override
    public void resetTaskProgress(int downloadId) {

        if (remoteService == null) {

            localService.resetTaskProgress(downloadId);

            return;
        }

        try {

            remoteService.restartTask(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void updateTaskInfo(DownloadRecord info) {

    }

    @Override
    public boolean syncTaskInfo(DownloadRecord info) {

        if (remoteService == null) {

            return localService.syncTaskInfo(info);
        }

        try {

            return remoteService.addTask(info);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void updateSegment(DownloadChunk extChunk) {

        if (remoteService == null) {

            localService.updateSegment(extChunk);
            return;

        }

        try {

            remoteService.addChunk(extChunk);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public int getTaskId(String str, String str2) {
        return AppContext.getTaskId(str, str2);
    }

    @Override
    public void updateProgress(int downloadId, int segmentIndex, long bytes) {

        if (remoteService == null) {

            localService.updateProgress(downloadId, segmentIndex, bytes);

            return;

        }

        try {

            remoteService.updateChunkOffset(downloadId, segmentIndex, bytes);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void updateSegmentProgress(int downloadId, int segmentIndex, int lastOffset, long offset) {

        if (remoteService == null) {

            localService.updateSegmentProgress(downloadId, segmentIndex, lastOffset, offset);

            return;

        }

        try {

            remoteService.updateChunkBytes(downloadId, segmentIndex, lastOffset, offset);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void setSegmentState(int downloadId, int segmentId, int state, int mode) {

        if (remoteService == null) {

            localService.setSegmentState(downloadId, segmentId, state, mode);

        } else {

            try {

                remoteService.updateChunkState(downloadId, segmentId, state, mode);

            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public DownloadRecord getTaskByUrlAndPath(String path, String name) {

        return getTask(AppContext.getTaskId(path, name));
    }

    @Override
    public void removeListener(DownloadTaskRegistry2 task) {

        if (task == null) {

            return;
        }

        if (bindingManager != null) {

            bindingManager.removeTask(task);
        }
    }

    @Override
    public void addTasks(List<String> deletedList) {

        if (remoteService == null) {

            localService.addTasks(deletedList);
            return;
        }

        try {

            remoteService.setUrlList(deletedList);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void addTaskSegment(int downloadId, int segmentId, DownloadStatusListener listener, h type, boolean shouldTriggerProgress) {

        if (remoteService == null) {

            return;
        }

        try {

            RemoteDownloadManager wrappedListener = TaskSerializer.wrap(listener, type != h.ؠ);

            remoteService.unbindListener(downloadId, segmentId, wrappedListener, type.ordinal(), shouldTriggerProgress);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void updateTaskSegment(int downloadId, int segmentId, DownloadStatusListener listener, h type, boolean shouldTriggerProgress) {

        if (remoteService == null) {

            return;
        }

        try {

            RemoteDownloadManager wrappedListener = TaskSerializer.wrap(listener, type != h.ؠ);

            remoteService.bindListener(downloadId, segmentId, wrappedListener, type.ordinal(), shouldTriggerProgress);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void setTaskFlag(int downloadId, boolean flag) {

        if (remoteService == null) {

            localService.setTaskFlag(downloadId, flag);

            return;
        }

        try {

            remoteService.setAutoRetry(downloadId, flag);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void cancelTask(int downloadId) {

        if (remoteService == null) {

            localService.cancelTask(downloadId);

            return;
        }

        try {

            remoteService.unregisterListener(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean saveTaskInfo(DownloadRecord model) {

        if (remoteService == null) {
            return localService.saveTaskInfo(model);
        }

        try {
            return remoteService.containsTask(model);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public DownloadCallback getCallback(int downloadId) {

        if (remoteService != null) {

            try {

                RemoteService callback = remoteService.getNotifier(downloadId);

                return TaskSerializer.convert(callback);

            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void setCallback(int downloadId, DownloadCallback callback) {

        if (remoteService != null) {

            try {

                remoteService.registerListener(downloadId, TaskSerializer.wrap(callback));

            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceConnected(IBinder service) {

        remoteService = IDownloadService.Stub.asInterface(service);

        if (StorageUtil.isMainProcess()) {

            setProgressListener(new ProgressListener() {

                @Override
                public void onStatusChanged(int taskId, int state) {

                    if (state == 1) {

                        DownloadManager2.getInstance(AppContext.getContext());

                        DownloadManager2.prepareTask(taskId);

                        List<DownloadChunk> list = ProxyFactory.getDao(false).getSegments(taskId);

                        if (list != null) {
                            ProxyFactory.getDao(true).appendSegments(taskId, StorageUtil.copySegments(list));
                        }

                        return;
                    }

                    if (state == 2) {

                        DownloadManager2.getInstance(AppContext.getContext());

                        DownloadManager2.cancelTask(taskId);
                    }

                }

            });
        }
    }

    @Override
    public void onDisconnected() {

        remoteService = null;
    }

    @Override
    public List<DownloadRecord> getTasksByUrl(String path) {

        if (remoteService == null) {

            return localService.getTasksByUrl(path);

        }

        try {

            return remoteService.getTasksByUrl(path);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<DownloadRecord> getTasksByName(String name) {

        if (remoteService == null) {

            return localService.getTasksByName(name);

        }

        try {

            return remoteService.getTasksByName(name);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<DownloadRecord> getTasksByTag(String tag) {

        if (remoteService == null) {

            return localService.getTasksByTag(tag);

        }

        try {

            return remoteService.getTasksByTag(tag);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<DownloadRecord> getTasksByFileName(String path) {

        if (remoteService == null) {

            return null;
        }

        try {

            return remoteService.getTasksByPath(path);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<DownloadRecord> getTasksByDirectory(String directory) {

        if (remoteService == null) {

            return localService.getTasksByDirectory(directory);

        }

        try {

            return remoteService.getTasksByDir(directory);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void addListener(DownloadTaskRegistry2 task) {

        if (task == null) {

            return;
        }

        if (bindingManager != null) {

            bindingManager.registerTask(task);
        }
    }

    @Override
    public boolean isTaskExist(int downloadId) {

        if (remoteService == null) {

            return false;
        }

        try {

            return remoteService.isTaskCompleted(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void resetAllTasks() {

        if (bindingManager != null) {
            bindingManager.restart();
        }
    }

    @Override
    public UriResolver getUriResolver(int downloadId) {

        if (remoteService != null) {

            try {

                UriQuery controller = remoteService.getScheduler(downloadId);

                return TaskSerializer.wrap(controller);

            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public TaskFilter getFilter(int downloadId) {

        if (remoteService != null) {

            try {

                DownloadTaskCallback queue = remoteService.getQueue(downloadId);

                return TaskSerializer.wrap(queue);

            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public boolean hasUnfinishedTasks() {

        if (remoteService == null) {

            return localService.hasUnfinishedTasks();
        }

        try {

            return remoteService.isServiceRunning();

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void appendSegments(int downloadId, List<DownloadChunk> list) {
        if (remoteService == null) {
            return;
        }
        try {
            remoteService.appendTaskList(downloadId, list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTaskState(int downloadId, boolean useWifiOnly) {

        if (remoteService == null) {

            return;

        }

        try {

            remoteService.setTaskWifiOnly(downloadId, useWifiOnly);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public int getTaskPriority(int downloadId) {

        if (remoteService == null) {

            return DownloadStatusManager.getInstance().queryLocalStatus(downloadId);
        }

        try {
            return remoteService.getTaskPriority(downloadId);

        } catch (RemoteException e) {

            e.printStackTrace();

        }

        return -1;
    }

    @Override
    public void replaceSegments(int downloadId, List<DownloadChunk> chunks) {

        if (remoteService == null) {

            localService.replaceSegments(downloadId, chunks);

            return;
        }

        try {

            remoteService.setTaskChunks(downloadId, chunks);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void showNotification(int downloadId, Notification notification) {

        if (remoteService == null) {

            DebugLog.log(TAG, StringDecryptor.decrypt(""));

            return;
        }

        DebugLog.log(TAG, StringDecryptor.decrypt("") + downloadId);

        try {
            remoteService.setNotification(downloadId, notification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setLogEnabled(boolean enabled) {

        if (remoteService == null) {

            DebugLog.log(TAG, StringDecryptor.decrypt(""));

            return;
        }

        DebugLog.log(TAG, StringDecryptor.decrypt(""));

        try {

            remoteService.setDebugMode(enabled);

        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean hasRunningTasks() {

        if (remoteService == null) {

            DebugLog.log(TAG, StringDecryptor.decrypt(""));
            return false;
        }

        DebugLog.log(TAG, StringDecryptor.decrypt(""));

        try {

            return remoteService.isInitialized();

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return false;
    }

}
