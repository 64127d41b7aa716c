package com.calsator.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * Runs the download requests of one process: keeps each request (its record and listeners) by id, starts
 * its runnable through the subclass, and delivers status changes to the request's main and sub listeners on
 * the main thread (the handler "settings", which each runnable gets).
 */
public abstract class BaseTaskScheduler implements Handler.Callback {
    protected final Handler settings = new Handler(Looper.getMainLooper(), this);
    private final SparseArray<DownloadTaskRegistry2> requests = new SparseArray<>();

    public abstract boolean isRunning(int taskId);

    public abstract void onTaskEnd(com.ss.android.socialbase.downloader.l.DownloadRunnable task);

    public abstract void startTask(int taskId, DownloadTaskRegistry2 request);

    public abstract void stopTask(int taskId);

    protected abstract com.ss.android.socialbase.downloader.l.DownloadRunnable findTask(int taskId);

    public abstract List<Integer> getTaskIds();

    /** Starts a request, unless its download runs already (then only its listeners are taken). */
    public final void schedule(DownloadTaskRegistry2 request) {
        if (request == null || request.info == null) {
            return;
        }
        int id = request.getDownloadId();
        synchronized (this.requests) {
            DownloadTaskRegistry2 old = this.requests.get(id);
            if (old != null && old != request && isRunning(id)) {
                old.copyListeners(request);
                return;
            }
            this.requests.put(id, request);
        }
        startTask(id, request);
    }

    /** Forgets a request and stops its download. */
    public final void removeTask(DownloadTaskRegistry2 request) {
        if (request == null || request.info == null) {
            return;
        }
        int id = request.getDownloadId();
        synchronized (this.requests) {
            this.requests.remove(id);
        }
        stopTask(id);
    }

    /** Starts again the kept request of a download (after an asynchronous step or a pause). */
    public final boolean resumeTask(int taskId) {
        DownloadTaskRegistry2 request = getRequest(taskId);
        if (request == null) {
            return false;
        }
        DownloadRecord stored = AppContext.getTaskStore().getTask(taskId);
        if (stored != null) {
            request.info = stored;
        }
        startTask(taskId, request);
        return true;
    }

    public final DownloadTaskRegistry2 getRequest(int taskId) {
        synchronized (this.requests) {
            return this.requests.get(taskId);
        }
    }

    /** The record of a download: the kept request's, else the stored one. */
    public final DownloadRecord getTaskInfo(int taskId) {
        DownloadTaskRegistry2 request = getRequest(taskId);
        if (request != null && request.info != null) {
            return request.info;
        }
        return AppContext.getTaskStore().getTask(taskId);
    }

    public final void addListener(int taskId, int key, DownloadStatusListener listener, h type) {
        DownloadTaskRegistry2 request = getRequest(taskId);
        if (request != null) {
            request.addListener(key, listener, type);
        }
    }

    public final void removeListener(int taskId, int key, h type) {
        DownloadTaskRegistry2 request = getRequest(taskId);
        if (request != null) {
            request.removeListener(key, type);
        }
    }

    /** A status change of a download with no listener to tell now: a finished request is forgotten. */
    public final void dispatch(int taskId, int status) {
        if (status == -3 || status == -4 || status == -1) {
            synchronized (this.requests) {
                DownloadTaskRegistry2 request = this.requests.get(taskId);
                if (request != null && !isRunning(taskId)) {
                    this.requests.remove(taskId);
                }
            }
        }
    }

    /** Message from a runnable: what = status, arg1 = id, obj = error. */
    @Override
    public final boolean handleMessage(Message msg) {
        int taskId = msg.arg1;
        DownloadTaskRegistry2 request = getRequest(taskId);
        if (request != null) {
            DownloadException error = msg.obj instanceof DownloadException ? (DownloadException) msg.obj : null;
            DownloadRecord info = request.info;
            TaskEventDispatcher.dispatch(msg.what, request.getTasksByType(h.֏), true, info, error);
            if (info != null && info.isShowNotification()) {
                TaskEventDispatcher.dispatch(msg.what, request.getTasksByType(h.ހ), true, info, error);
            }
        }
        dispatch(taskId, msg.what);
        return true;
    }
}
