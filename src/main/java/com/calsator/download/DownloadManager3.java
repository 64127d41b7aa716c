package com.calsator.download;

import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.d;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

public final class DownloadManager3 implements TaskStore {
    private MessageHandler.MessageListener handlerCallback = new MessageHandler.MessageListener() {
        @Override
        public final void onMessage(Message message) {
            if (message.what == 1) {
                AppContext.getExecutor().execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            EnvironmentCheck.isStorageMountedAsExternal();
                            DownloadManager3.this.restoreTasks();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };
    private MessageHandler handler = null;
    private volatile boolean recoveryScheduled;
    public final DownloadCacheImpl cache = new DownloadCacheImpl();
    public DownloadDelegate delegate;
    volatile boolean ready;

    public DownloadManager3() {
        if (SettingsStore.empty().getBoolean(StringDecoder.decode(""), false)) {
            if (StorageUtil.isMainProcess()) {
                this.delegate = new DownloadDatabase();
            } else {
                AsyncDelegate asyncDelegate = new AsyncDelegate();
                asyncDelegate.readyListener = new AsyncDelegate.ReadyListener() {
                    @Override
                    public final void onReady() {
                        DownloadManager3.this.delegate = new DownloadDatabase();
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                    }
                };
                this.delegate = asyncDelegate;
            }
        } else {
            this.delegate = new DownloadDatabase();
        }

        this.ready = false;
        this.handler = new MessageHandler(Looper.getMainLooper(), this.handlerCallback);
        AppContext.setStage(d.ؠ);
        this.delegate.loadAll(this.cache.tasks, this.cache.segmentsByTaskId, new ActionCallback() {
            @Override
            public final void onComplete() {
                DownloadManager3 manager = DownloadManager3.this;
                synchronized (manager) {
                    manager.ready = true;
                    manager.notifyAll();
                }
                DownloadManager3.this.scheduleRecovery();
                AppContext.setStage(d.ހ);
            }
        });
    }

    @Override
    public final DownloadRecord pauseTask(int id) {
        DownloadRecord task = this.cache.pauseTask(id);
        this.syncTask(task, true);
        return task;
    }

    @Override
    public final boolean awaitReady() {
        if (this.ready) {
            return true;
        }
        synchronized (this) {
            if (!this.ready) {
                DebugLog.info(StringDecoder.decode(""),
                        StringDecoder.decode(""));

                // Waits at most five seconds for the storage to finish initializing
                try {
                    this.wait(5000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }

                DebugLog.info(StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
        }

        return this.ready;
    }

    @Override
    public final boolean isReady() {
        return this.ready;
    }

    public final void scheduleRecovery() {
        long delay = SettingsStore.empty().getBoolean(StringDecoder.decode(""), false) ? 4000L
                : Build.VERSION.SDK_INT >= 23 ? 1000L : 5000L;
        Message message = this.handler.obtainMessage(1);
        this.handler.sendMessageDelayed(message, delay);
    }

    public final void restoreTasks() {
        if (!this.ready) {
            return;
        }
        if (this.recoveryScheduled) {
            DebugLog.warn(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }
        this.recoveryScheduled = true;
        if (!StorageUtil.isMainProcess()) {
            return;
        }
        DownloadTaskList taskList = AppContext.getTaskList();
        if (taskList == null) {
            return;
        }
        List<String> md5List = taskList.getActions();
        if (md5List.isEmpty()) {
            return;
        }
        SparseArray<DownloadRecord> tasks = this.cache.tasks;
        if (tasks == null) {
            return;
        }
        List<DownloadRecord> matchedTasks = new ArrayList<>();
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                int key = tasks.keyAt(i);
                if (key != 0) {
                    DownloadRecord task = tasks.get(key);
                    if (task != null && md5List.contains(task.mimeType) && task.getStoredStatus() != -2) {
                        matchedTasks.add(task);
                    }
                }
            }
        }

        if (!matchedTasks.isEmpty()) {
            taskList.onTasksChanged(matchedTasks);
        }
    }

    @Override
    public final DownloadRecord getTask(int id) {
        return this.cache.getTask(id);
    }

    @Override
    public final List<DownloadRecord> getTasksByName(String value) {
        return this.cache.getTasksByName(value);
    }

    @Override
    public final List<DownloadRecord> getCompletedTasksByName(String value) {
        return this.cache.getCompletedTasksByName(value);
    }

    @Override
    public final List<DownloadRecord> getDownloadedTasksByName(String value) {
        return this.cache.getDownloadedTasksByName(value);
    }

    @Override
    public final List<DownloadRecord> getIncompleteTasksByName(String value) {
        return this.cache.getIncompleteTasksByName(value);
    }

    @Override
    public final List<DownloadChunk> getSegments(int id) {
        return this.cache.getSegments(id);
    }

    // Writes go through the remote service when one is bound, else to the local delegate
    @Override
    public final void removeSegments(int id) {
        this.cache.removeSegments(id);
        if (StorageUtil.isDownloadEnabled()) {
            DownloadDao dao = ProxyFactory.getDao(true);
            if (dao != null) {
                dao.resetTaskProgress(id);
            } else {
                this.delegate.deleteChunks(id);
            }
        } else {
            this.delegate.deleteChunks(id);
        }
    }

    @Override
    public final void addSegment(DownloadChunk chunk) {
        this.cache.addSegment(chunk);
        if (StorageUtil.isDownloadEnabled()) {
            DownloadDao dao = ProxyFactory.getDao(true);
            if (dao != null) {
                dao.updateSegment(chunk);
            } else {
                this.delegate.addChunk(chunk);
            }
        } else {
            this.delegate.addChunk(chunk);
        }
    }

    @Override
    public final void onSegmentFinished(DownloadChunk chunk) {
        if (StorageUtil.isDownloadEnabled()) {
            DownloadDao dao = ProxyFactory.getDao(true);
            if (dao != null) {
                dao.updateSegment(chunk);
            } else {
                this.delegate.updateChunk(chunk);
            }
        } else {
            this.delegate.updateChunk(chunk);
        }
    }

    @Override
    public final void updateSegment(int id, int chunkIndex, long offset) {
        this.cache.updateSegment(id, chunkIndex, offset);
        if (StorageUtil.isDownloadEnabled()) {
            DownloadDao dao = ProxyFactory.getDao(true);
            if (dao != null) {
                dao.updateProgress(id, chunkIndex, offset);
            } else {
                this.delegate.updateChunkBytes(id, chunkIndex, offset);
            }
        } else {
            this.delegate.updateChunkBytes(id, chunkIndex, offset);
        }
    }

    @Override
    public final void updateChildSegment(int id, int chunkIndex, int childIndex, long offset) {
        if (StorageUtil.isDownloadEnabled()) {
            DownloadDao dao = ProxyFactory.getDao(true);
            if (dao != null) {
                dao.updateSegmentProgress(id, chunkIndex, childIndex, offset);
            } else {
                this.delegate.updateChunkProgress(id, chunkIndex, childIndex, offset);
            }
        } else {
            this.delegate.updateChunkProgress(id, chunkIndex, childIndex, offset);
        }
    }

    @Override
    public final void onSegmentUpdate(int id, int chunkIndex, int childIndex, int state) {
        if (StorageUtil.isDownloadEnabled()) {
            DownloadDao dao = ProxyFactory.getDao(true);
            if (dao != null) {
                dao.setSegmentState(id, chunkIndex, childIndex, state);
            } else {
                this.delegate.updateChunkState(id, chunkIndex, childIndex, state);
            }
        } else {
            this.delegate.updateChunkState(id, chunkIndex, childIndex, state);
        }
    }

    @Override
    public final DownloadRecord setSegmentCount(int id, int value) {
        DownloadRecord task = this.cache.setSegmentCount(id, value);
        this.syncTask(task, true);
        return task;
    }

    @Override
    public final boolean putTask(DownloadRecord task) {
        if (task == null) {
            return false;
        }
        boolean result = this.cache.putTask(task);
        this.syncTask(task, true);
        return result;
    }

    @Override
    public final boolean removeTask(int id) {
        try {
            if (StorageUtil.isDownloadEnabled()) {
                DownloadDao dao = ProxyFactory.getDao(true);
                if (dao != null) {
                    dao.isTaskEnabled(id);
                } else {
                    this.delegate.isTaskCompleted(id);
                }
            } else {
                this.delegate.isTaskCompleted(id);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return this.cache.removeTask(id);
    }

    @Override
    public final boolean deleteTask(int id) {
        if (StorageUtil.isDownloadEnabled()) {
            DownloadDao dao = ProxyFactory.getDao(true);
            if (dao != null) {
                dao.isTaskReady(id);
            } else {
                this.delegate.isTaskPaused(id);
            }
        } else {
            this.delegate.isTaskPaused(id);
        }

        return this.cache.deleteTask(id);
    }

    @Override
    public final void clearAll() {
        try {
            this.cache.clearAll();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        if (StorageUtil.isDownloadEnabled()) {
            DownloadDao dao = ProxyFactory.getDao(true);
            if (dao != null) {
                dao.cancelAll();
            } else {
                this.delegate.isNotStarted();
            }
        } else {
            this.delegate.isNotStarted();
        }
    }

    @Override
    public final DownloadRecord updateTaskInfo(int id, long totalBytes, String eTag, String name) {
        DownloadRecord task = this.cache.updateTaskInfo(id, totalBytes, eTag, name);
        this.syncTask(task, true);
        return task;
    }

    @Override
    public final DownloadRecord markTaskCompleted(int id, long bytes) {
        DownloadRecord task = this.cache.markTaskCompleted(id, bytes);
        this.syncTask(task, false);
        return task;
    }

    // With the remote service enabled, the task is only written when remote is set
    private void syncTask(DownloadRecord task, boolean remote) {
        if (task == null) {
            return;
        }
        if (StorageUtil.isDownloadEnabled()) {
            if (remote) {
                DownloadDao dao = ProxyFactory.getDao(true);
                if (dao != null) {
                    dao.syncTaskInfo(task);
                } else {
                    this.delegate.saveDownloadInfo(task);
                }
            }
        } else {
            this.delegate.saveDownloadInfo(task);
        }
    }

    @Override
    public final DownloadRecord markTaskPending(int id, long bytes) {
        DownloadRecord task = this.cache.markTaskPending(id, bytes);
        this.onSegmentsChanged(id, null);
        return task;
    }

    @Override
    public final DownloadRecord markTaskReady(int id) {
        DownloadRecord task = this.cache.markTaskReady(id);
        this.syncTask(task, true);
        return task;
    }

    @Override
    public final DownloadRecord markTaskSuccess(int id, long bytes) {
        DownloadRecord task = this.cache.markTaskSuccess(id, bytes);
        this.onSegmentsChanged(id, null);
        return task;
    }

    @Override
    public final DownloadRecord markTaskPaused(int id, long bytes) {
        DownloadRecord task = this.cache.markTaskPaused(id, bytes);
        this.onSegmentsChanged(id, null);
        return task;
    }

    @Override
    public final DownloadRecord markTaskPreparing(int id) {
        DownloadRecord task = this.cache.markTaskPreparing(id);
        this.syncTask(task, true);
        return task;
    }

    @Override
    public final DownloadRecord markTaskStopped(int id) {
        DownloadRecord task = this.cache.markTaskStopped(id);
        this.syncTask(task, true);
        return task;
    }

    @Override
    public final void updateTask(DownloadRecord task) {
        if (task == null) {
            return;
        }
        this.cache.putTask(task);
    }

    @Override
    public final void replaceSegments(int id, List<DownloadChunk> chunks) {
        if (chunks != null && chunks.size() != 0) {
            this.cache.replaceSegments(id, chunks);
            if (StorageUtil.isDownloaderProcess()) {
                this.delegate.updateChunks(id, chunks);
            }
        }
    }

    @Override
    public final void onSegmentsChanged(int id, List<DownloadChunk> chunks) {
        try {
            this.putTask(this.cache.getTask(id));
            if (chunks == null) {
                chunks = this.cache.getSegments(id);
            }

            if (StorageUtil.isDownloadEnabled()) {
                DownloadDao dao = ProxyFactory.getDao(true);
                if (dao != null) {
                    dao.replaceSegments(id, chunks);
                } else {
                    this.delegate.updateChunks(id, chunks);
                }
            } else {
                this.delegate.updateChunks(id, chunks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
