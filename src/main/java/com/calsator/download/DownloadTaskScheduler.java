package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs download tasks. startTask wraps a DownloadTaskRegistry2 in a DownloadRunnable, registers it
 * in the static TaskManager and hands it to AppContext's download executor; onTaskEnd, stopTask,
 * findTask and isRunning read or clear that registry. The TaskManager is static, so all instances
 * share it and each constructor call replaces it; until the first construction, the null checks
 * make lookups report nothing. startTask and onTaskEnd change the cache under the
 * TaskManager.class lock. Static helpers submit work to AppContext.getExecutor() and can pull a
 * not-yet-started future back out of its queue.
 */
public final class DownloadTaskScheduler extends BaseTaskScheduler {

    /**
     * 任务缓存管理
     */
    private static TaskManager taskCache;

    /**
     * 批量提交Runnable并返回Future列表
     *
     * @param runnables 待提交的Runnable列表
     * @return Future列表，与输入列表顺序一致
     */
    public static List<Future> submitAll(List<Runnable> runnables) {
        ExecutorService executor = AppContext.getExecutor();
        // Runnables are submitted in list order, so futures.get(i) belongs to runnables.get(i).
        List<Future> futures = new ArrayList<>(runnables.size());
        for (Runnable runnable : runnables) {
            Future future = executor.submit(runnable);
            futures.add(future);
        }
        return futures;
    }

    /**
     * 批量执行Callable任务
     *
     * @param tasks 待执行的Callable列表
     * @throws InterruptedException 执行中断
     */
    public static void invokeAllTasks(List<Callable<Object>> tasks) throws InterruptedException {
        ExecutorService executor = AppContext.getExecutor();
        if (executor != null) {
            // invokeAll blocks until every task finishes; the results are discarded, and nothing
            // runs when the executor is null.
            executor.invokeAll(tasks);
        }
    }

    /**
     * 从ThreadPoolExecutor的工作队列中取出Future对应的Runnable
     *
     * @param futures Future列表
     * @return 从队列中取出的Runnable，未命中返回null
     */
    @SuppressWarnings("unchecked")
    public static Runnable pollQueuedRunnable(List<Future> futures) {
        if (futures == null || futures.isEmpty()) {
            return null;
        }
        try {
            ExecutorService executorService = AppContext.getExecutor();
            // Only a ThreadPoolExecutor exposes its queue here; any other executor type yields
            // null.
            if (executorService instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) executorService;
                Queue<Runnable> workQueue = threadPoolExecutor.getQueue();
                if (workQueue != null && !workQueue.isEmpty()) {
                    Runnable retriedRunnable = null;
                    // 仅尝试取出1个
                    for (Future future : futures) {
                        // Futures from a ThreadPoolExecutor's submit are FutureTask objects, and
                        // those are the Runnables placed in the queue, so a successful remove
                        // takes back a task that has not started yet.
                        if (future instanceof Runnable) {
                            if (workQueue.remove(future)) {
                                retriedRunnable = (Runnable) future;
                                break;
                            }
                        }
                    }
                    // 从列表中移除
                    if (retriedRunnable != null) {
                        // The caller's list is changed in place, so it must be mutable; a later
                        // call then skips the future already taken.
                        futures.remove(retriedRunnable);
                        return retriedRunnable;
                    }
                }
            }
        } catch (Throwable e) {
            // Any error during the lookup is logged and the method falls through to null.
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
        }
        return null;
    }

    public DownloadTaskScheduler() {
        //初始化任务缓存
        taskCache = new TaskManager();
    }

    @Override
    public final boolean isRunning(int taskId) {
        //下载器未初始化
        if (taskCache == null) {
            return false;
        }

        //任务不存在
        if (!taskCache.isRunning(taskId)) {
            return false;
        }

        DownloadRecord info = getTaskInfo(taskId);
        if (info == null) {
            return false;
        }

        int statusCode = info.getStatus();
        // A cached task whose status StatusCodes does not treat as recoverable is stopped here, as
        // a side effect of the query.
        boolean isActive = StatusCodes.isRecoverable(statusCode);
        if (!isActive) {
            stopTask(taskId);
        }

        return isActive;
    }

    @Override
    public final void onTaskEnd(com.ss.android.socialbase.downloader.l.DownloadRunnable downloadTask) {
        if (taskCache == null) {
            return;
        }

        TaskManager cache = taskCache;
        synchronized (TaskManager.class) {
            try {
                // With the flag set, removal matches the exact runnable object
                // (SparseArray.indexOfValue compares by identity), so an entry under the same id
                // holding another runnable stays. Without the flag, whatever is stored under the
                // id is removed.
                if (FlagUtil.hasFlag(524288)) {
                    int index = cache.tasks.indexOfValue(downloadTask);
                    if (index >= 0) {
                        cache.tasks.removeAt(index);
                    }
                } else {
                    int taskId = downloadTask.getDownloadId();
                    cache.tasks.remove(taskId);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    @Override
    public final void startTask(int taskId, DownloadTaskRegistry2 downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + taskId);

        //创建下载任务
        com.ss.android.socialbase.downloader.l.DownloadRunnable task = new com.ss.android.socialbase.downloader.l.DownloadRunnable(downloadInfo, settings);
        TaskManager cache = taskCache;
        // The runnable's taskHandler is started before the task is registered or executed.
        task.taskHandler.start();
        synchronized (TaskManager.class) {
            //超过上限，先清理
            if (cache.taskCount >= 500) {
                cache.removeStoppedTasks();
                cache.taskCount = 0;
            } else {
                cache.taskCount++;
            }
            // put replaces any earlier runnable under the same download id.
            cache.tasks.put(task.getDownloadId(), task);
        }

        DownloadTaskRegistry2 downloadInfo2 = task.request;
        try {
            //开始下载
            ExecutorService executor = AppContext.getDownloadExecutor();
            if (executor != null) {
                // A per-task boolean from SettingsStore picks between execute, which keeps no
                // handle, and submit, whose Future is saved in task.future.
                boolean isPriority = SettingsStore.get(task.getDownloadId())
                        .getBoolean(StringDecoder.decode(""), false);
                if (!isPriority) {
                    executor.execute(task);
                } else {
                    task.future = executor.submit(task);
                }
            } else {
                // Without an executor the failure is reported as DownloadException 1003 with the
                // task's current status, or 0 without info.
                DownloadException exception = new DownloadException(
                        1003,
                        StringDecoder.decode("")
                );
                DownloadReporter2.report(
                        downloadInfo2.context,
                        downloadInfo2.info,
                        exception,
                        downloadInfo2.info != null ? downloadInfo2.info.getStatus() : 0
                );
            }
        } catch (Exception ex) {
            if (downloadInfo2 != null) {
                DownloadException exception = new DownloadException(
                        1003,
                        StorageUtil.buildErrorMessage(ex, StringDecoder.decode(""))
                );
                DownloadReporter2.report(
                        downloadInfo2.context,
                        downloadInfo2.info,
                        exception,
                        downloadInfo2.info != null ? downloadInfo2.info.getStatus() : 0
                );
            }
            ex.printStackTrace();
        } catch (OutOfMemoryError error) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
            // reported as 1003 as well.
            if (downloadInfo2 != null) {
                DownloadException exception = new DownloadException(
                        1003,
                        StringDecoder.decode("")
                );
                DownloadReporter2.report(
                        downloadInfo2.context,
                        downloadInfo2.info,
                        exception,
                        downloadInfo2.info != null ? downloadInfo2.info.getStatus() : 0
                );
            }
            error.printStackTrace();
        }
    }

    @Override
    public final void stopTask(int taskId) {
        if (taskCache == null) {
            return;
        }

        taskCache.cancelTask(taskId);
    }

    @Override
    protected final com.ss.android.socialbase.downloader.l.DownloadRunnable findTask(int taskId) {
        // 下载器未初始化
        if (taskCache == null) {
            return null;
        }
        return taskCache.getTask(taskId);
    }

    @Override
    public final List<Integer> getTaskIds() {
        return taskCache.getTaskIds();
    }
}
