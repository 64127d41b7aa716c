/*
 * Tracks download tasks by integer id in a SparseArray and stops or drops them on request. All
 * public methods except removeStoppedTasks lock on TaskManager.class, a lock shared across
 * instances, and removeTask, cancelTask and getTaskIds first prune entries whose running flag is
 * false. removeTask cancels the task's work and returns it, while cancelTask pauses it; both then
 * pull it from the shared executor queue and, when a per-download setting allows, cancel its
 * Future with interruption.
 */
package com.calsator.download;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.k;
import com.ss.android.socialbase.downloader.l.DownloadRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskManager {
    public volatile SparseArray<DownloadRunnable> tasks = new SparseArray<>();
    public int taskCount = 0;

    /**
     * Keys are collected first and removed afterwards so that removal does not shift the indexes
     * being walked; this method takes no lock itself, and the callers in this class hold the class
     * lock.
     */
    public final void removeStoppedTasks() {
        try {
            List<Integer> stoppedKeys = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                int key = tasks.keyAt(i);
                DownloadRunnable task = tasks.get(key);
                if (!task.running.get()) {
                    stoppedKeys.add(key);
                }
            }
            for (int i = 0; i < stoppedKeys.size(); i++) {
                try {
                    Integer key = stoppedKeys.get(i);
                    if (key != null) {
                        tasks.remove(key);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns false for an unknown id, an empty map or a task whose running flag is false.
     */
    public final boolean isRunning(int taskId) {
        synchronized (TaskManager.class) {
            if (tasks != null && tasks.size() > 0) {
                DownloadRunnable task = tasks.get(taskId);
                return task != null && task.running.get();
            }
            return false;
        }
    }

    public final DownloadRunnable removeTask(int taskId) {
        synchronized (TaskManager.class) {
            removeStoppedTasks();
            DownloadRunnable task = tasks.get(taskId);
            if (task != null) {
                // Sets the status before cancelling; without a chunk downloader the connections
                // are closed and the run is ended directly instead.
                task.runStatus = k.ހ;
                if (task.chunkDownloader != null) {
                    task.chunkDownloader.cancel();
                } else {
                    task.closeConnections();
                    task.runStatus = k.ހ;
                    task.endRun();
                }
                task.cancelChunkTasks();
                // Queue removal only affects tasks not yet started; a task already running is
                // stopped through its Future, and only when the setting is true.
                removeFromPool(task);
                tasks.remove(taskId);
                return task;
            }
            return null;
        }
    }

    public final void cancelTask(int taskId) {
        synchronized (TaskManager.class) {
            removeStoppedTasks();
            DownloadRunnable task = tasks.get(taskId);
            if (task != null) {
                // Unlike removeTask, the task is paused rather than cancelled, and nothing is
                // returned.
                task.pause();
                removeFromPool(task);
                tasks.remove(taskId);
            }
        }
    }

    private static void removeFromPool(DownloadRunnable task) {
        try {
            ExecutorService executor = AppContext.getDownloadExecutor();
            // For any executor that is not a ThreadPoolExecutor, neither queue removal nor Future
            // cancellation happens.
            if (executor != null && executor instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
                pool.remove(task);
                if (task != null) {
                    SettingsStore settings = SettingsStore.get(task.getDownloadId());
                    boolean allowInterrupt = settings.getBoolean(
                            StringDecryptor.decrypt(""), false);
                    if (allowInterrupt) {
                        Future future = task.future;
                        if (future != null) {
                            future.cancel(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final DownloadRunnable getTask(int taskId) {
        synchronized (TaskManager.class) {
            return tasks.get(taskId);
        }
    }

    /**
     * Lists each remaining task's own download id, not the map key, after stopped tasks are
     * pruned.
     */
    public final List<Integer> getTaskIds() {
        synchronized (TaskManager.class) {
            removeStoppedTasks();
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                int key = tasks.keyAt(i);
                DownloadRunnable task = tasks.get(key);
                if (task != null) {
                    ids.add(task.getDownloadId());
                }
            }
            return ids;
        }
    }
}
