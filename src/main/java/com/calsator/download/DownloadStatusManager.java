/*
 * Chooses, per download task, which of two DownloadDao engines serves it,
 * ProxyFactory.getDao(true) or getDao(false), and remembers that choice in downloadFlags. setState
 * stores the choice locally and, depending on the process checks in StorageUtil, also forwards it
 * to the getDao(true) engine or starts DownloadHandleService with the task id. getStatus and
 * resolveEngine read the choice back to route each query. dispatchTask goes through selectEngine,
 * which moves task and segment data when the choice changes, before registering the task with the
 * chosen engine. The static helpers act on both engines at once.
 */
package com.calsator.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载状态查询器,用于跨进程场景
 */
public class DownloadStatusManager {

    /**
     * Built lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to threads that skip the lock.
     */
    private static volatile DownloadStatusManager instance;
    // 任务标记：-1 未记录，1 / 0 对应 getEngine(true) / getEngine(false)
    private volatile SparseArray<Boolean> downloadFlags = new SparseArray<>();
    /**
     * Bound to the main looper, so the delayed listener registration in dispatchTask runs on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile List<Object> syncLock = new ArrayList<>();

    public static DownloadStatusManager getInstance() {
        if (instance == null) {
            synchronized (DownloadStatusManager.class) {
                if (instance == null) {
                    instance = new DownloadStatusManager();
                }
            }
        }
        return instance;
    }

    public final void syncBarrier() {
        synchronized (syncLock) {
            for (Object ignored : syncLock) {

            }
        }
    }

    public final void setState(int taskId, boolean isBinder) {
        storeState(taskId, isBinder);

        // Skipped inside the downloader process and when the getDao(true) engine is not connected;
        // the local entry written above is kept either way.
        if (!StorageUtil.isDownloaderProcess()
                && ProxyFactory.getDao(true).isConnected()) {
            ProxyFactory.getDao(true).setTaskState(taskId, isBinder);
        }

        // Only processes that are neither main nor downloader, and only outside shared mode, start
        // the service; a failure to start is printed and ignored.
        if (!StorageUtil.isMainProcess() && !StorageUtil.isDownloaderProcess()
                && !StorageUtil.isSharedMode()) {
            try {
                Intent intent = new Intent(AppContext.getContext(), DownloadHandleService.class);
                intent.setAction(
                        StringDecoder.decode("")
                );
                intent.putExtra(
                        StringDecoder.decode(""),
                        taskId
                );
                AppContext.getContext().startService(intent);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Synchronized on this, as is queryLocalStatus, because SparseArray does no locking of its
     * own.
     */
    public final synchronized void storeState(int taskId, boolean state) {
        downloadFlags.put(taskId, state ? Boolean.TRUE : Boolean.FALSE);
    }

    public final int getStatus(int taskId) {
        if (!StorageUtil.isDownloaderProcess()
                && ProxyFactory.getDao(true).isConnected()) {
            // When connected from outside the downloader process, the remote answer from
            // getTaskPriority is used and downloadFlags is not consulted at all.
            return ProxyFactory.getDao(true).getTaskPriority(taskId);
        } else {
            return queryLocalStatus(taskId);
        }
    }

    public final synchronized int queryLocalStatus(int taskId) {
        // Both get calls run under the same lock, so they see the same entry.
        return downloadFlags.get(taskId) == null ? -1 : (downloadFlags.get(taskId) ? 1 : 0);
    }

    public final DownloadDao resolveEngine(int taskId) {
        // Inside the downloader process this always yields getDao(false); elsewhere a status of 1
        // selects getDao(true), and 0, -1 or any other value selects getDao(false).
        boolean flagStore = getStatus(taskId) == 1;
        return ProxyFactory.getDao(flagStore && !StorageUtil.isDownloaderProcess());
    }

    /**
     * 选择数据引擎，引擎变化时拷贝任务信息和分块信息
     *
     * @param registry registry
     * @return DownloadDao
     */
    private DownloadDao selectEngine(final DownloadTaskRegistry2 registry) {
        if (registry == null) {
            return null;
        }
        DownloadRecord info = registry.info;
        if (info == null) {
            return null;
        }
        // next is 1 in the downloader process or outside shared mode, so info.independentProcess
        // matters only in shared mode outside the downloader; e.g. shared mode in the main process
        // with independentProcess false gives 0.
        final int next = StorageUtil.isDownloaderProcess() || !StorageUtil.isSharedMode() ? 1 : (info.independentProcess ? 1 : 0);
        final int past = getStatus(info.getId());
        // Data moves only when a previous choice exists (past ≥ 0) and differs from next; a
        // first-time task (-1) just records next.
        if (past >= 0 && past != next) {
            try {
                // Moving away from engine true: in shared mode the task is stopped there, its
                // record is copied to engine false, and its segments are copied too when
                // chunkCount is above 1.
                if (past == 1) {
                    if (StorageUtil.isSharedMode()) {
                        ProxyFactory.getDao(true).stopTask(info.getId());
                        DownloadRecord mainInfo = ProxyFactory.getDao(true).getTask(info.getId());
                        if (mainInfo != null) {
                            ProxyFactory.getDao(false).updateTaskInfo(mainInfo);
                            if (mainInfo.chunkCount > 1) {
                                List<DownloadChunk> downloadChunks = ProxyFactory.getDao(true).getSegments(info.getId());
                                if (downloadChunks != null) {
                                    List<DownloadChunk> newChunks = StorageUtil.copySegments(downloadChunks);
                                    ProxyFactory.getDao(false).replaceSegments(info.getId(), newChunks);
                                }
                            }
                        }
                    }
                } else {
                    // Moving toward engine true: in shared mode only segments are copied, after
                    // stopping the task on engine false. Outside shared mode the registry is
                    // flagged cancelled, which makes dispatchTask delay its registration, and
                    // engine true gets status 1 for the task.
                    if (StorageUtil.isSharedMode()) {
                        ProxyFactory.getDao(false).stopTask(info.getId());
                        List<DownloadChunk> downloadChunks = ProxyFactory.getDao(false).getSegments(info.getId());
                        if (downloadChunks != null) {
                            List<DownloadChunk> newChunks = StorageUtil.copySegments(downloadChunks);
                            ProxyFactory.getDao(true).replaceSegments(info.getId(), newChunks);
                        }
                    } else {
                        registry.cancelled = true;
                        ProxyFactory.getDao(true).setTaskStatus(
                                1,
                                info.getId()
                        );
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // Any failure during the move is swallowed, so the new choice is recorded and returned
        // even if copying did not finish.
        setState(info.getId(), next == 1);
        return ProxyFactory.getDao(next == 1);
    }

    public static void flushAll() {
        // Each engine is null-checked separately, so a missing engine does not stop cancelAll on
        // the other.
        DownloadDao dataSource = ProxyFactory.getDao(false);
        if (dataSource != null) {
            dataSource.cancelAll();
        }
        dataSource = ProxyFactory.getDao(true);
        if (dataSource != null) {
            dataSource.cancelAll();
        }
    }

    public final boolean canHandle(int taskId) {
        DownloadDao dataSource = resolveEngine(taskId);
        if (dataSource == null) {
            return false;
        }
        // Answers with isTaskCompleted from whichever engine resolveEngine picks.
        return dataSource.isTaskCompleted(taskId);
    }

    public static List<DownloadRecord> findTasksByName(String url) {
        // The two lists are concatenated without removing repeated ids, unlike mergeLists; when
        // only one side is non-null, that engine's own list object is returned.
        List<DownloadRecord> mainInfos = ProxyFactory.getDao(false).getTasksByUrl(url);
        List<DownloadRecord> binderInfos = ProxyFactory.getDao(true).getTasksByUrl(url);
        if (mainInfos == null && binderInfos == null) {
            return null;
        }
        if (mainInfos != null && binderInfos != null) {
            List<DownloadRecord> mergedInfos = new ArrayList<>(mainInfos);
            mergedInfos.addAll(binderInfos);
            return mergedInfos;
        }
        return mainInfos != null ? mainInfos : binderInfos;
    }

    public final TaskFilter getTaskInfo(int taskId) {
        DownloadDao dataSource = resolveEngine(taskId);
        if (dataSource == null) {
            return null;
        }
        return dataSource.getFilter(taskId);
    }

    static List<DownloadRecord> mergeLists(List<DownloadRecord> mainList, List<DownloadRecord> binderList, SparseArray<DownloadRecord> map) {
        // Keeps the first record seen per id, taking mainList before binderList and also keeping
        // anything already in map; the output follows the SparseArray's ascending key order. E.g.
        // main [7:A] and binder [7:B, 3:C] give [C, A].
        List<DownloadRecord> mergedList = new ArrayList<>();
        if (mainList != null) {
            for (DownloadRecord info : mainList) {
                if (info != null && map.get(info.getId()) == null) {
                    map.put(info.getId(), info);
                }
            }
        }
        if (binderList != null) {
            for (DownloadRecord info : binderList) {
                if (info != null && map.get(info.getId()) == null) {
                    map.put(info.getId(), info);
                }
            }
        }
        for (int i = 0; i < map.size(); i++) {
            mergedList.add(map.get(map.keyAt(i)));
        }
        return mergedList;
    }

    public static void removeTasks(List<String> taskUrls) {
        DownloadDao dataSource = ProxyFactory.getDao(false);
        if (dataSource != null) {
            dataSource.addTasks(taskUrls);
        }
        dataSource = ProxyFactory.getDao(true);
        if (dataSource != null) {
            dataSource.addTasks(taskUrls);
        }
    }

    public final void replaceTask(int taskId, DownloadStatusListener listener, h handler, boolean deepCopy) {
        DownloadDao dataSource = resolveEngine(taskId);
        if (dataSource == null) {
            return;
        }
        // The listener's hashCode is passed as its key alongside the listener itself.
        dataSource.updateTaskSegment(taskId, listener.hashCode(), listener, handler, deepCopy);
    }

    public final void dispatchTask(final DownloadTaskRegistry2 registry) {
        // When selectEngine returns null, for example because registry.info is null, the failure
        // is reported as DownloadException 1003 with the task's status, or 0 without info.
        final DownloadDao dataSource = selectEngine(registry);
        if (dataSource == null) {
            DownloadException ex = new DownloadException(
                    1003,
                    StringDecoder.decode("")
            );
            DownloadReporter2.report(
                    registry.context,
                    registry.info,
                    ex,
                    registry.info != null ? registry.info.getStatus() : 0
            );
            return;
        }

        // When selectEngine flagged the registry as cancelled, addListener is posted to the main
        // thread 500 ms later; otherwise it runs at once on the calling thread.
        if (registry.cancelled) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    dataSource.addListener(registry);
                }
            }, 500);
        } else {
            dataSource.addListener(registry);
        }
    }

}
