/*
 * Buffers download tasks until the service is ready, then hands them to the app scheduler, and
 * moves the attached Service in and out of the foreground. registerTask is the entry point. While
 * ready is false it caches the task by download id and requests a bind. Once ready, it schedules
 * the task directly and then flushes whatever was cached. The ready, starting and running flags
 * are volatile because callers, binding code and the main-thread timeout task may read them from
 * different threads. This class only ever clears ready, and bindToService does nothing here, so a
 * subclass has to supply the real binding and readiness.
 */
package com.calsator.download;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * 下载服务基类，抽象实现
 */
public abstract class BaseDownloadService implements ServiceDelegate {

    private static final String TAG = "\u071d";
    // 任务缓存，待绑定成功后调度
    protected final SparseArray<DownloadTaskRegistry2> tasks = new SparseArray<>();
    // 服务是否已就绪
    protected volatile boolean ready = false;
    // 是否正在启动服务
    protected volatile boolean starting = false;
    // 是否已提升为前台服务
    protected volatile boolean running;

    /**
     * Weak, so this delegate does not keep the Service alive. Every use checks get() for null
     * first.
     */
    private WeakReference<Service> serviceRef;
    /**
     * Bound to the main looper, so timeoutTask always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Retries the bind if the service is still not ready when it fires. registerTask removes and
     * re-posts it 10 ms ahead on each pending call, so a burst of registrations produces at most
     * one retry, 10 ms after the last call.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.log(TAG, StringDecoder.decode(""));
            }
            if (!ready) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.log(TAG, StringDecoder.decode(""));
                }
                bindToService(AppContext.getContext(), null);
            }
        }
    };

    @Override
    public final void attach(WeakReference ref) {
        serviceRef = ref;
    }

    @Override
    public final boolean isReady() {
        return ready;
    }

    @Override
    public final boolean isRunning() {
        DebugLog.info(TAG, StringDecoder.decode("") + running);
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.log(TAG, StringDecoder.decode(""));
        // Returns a fresh plain Binder on every bind; clients get a handle with no methods of its
        // own.
        return new Binder();
    }

    /**
     * 提升为前台服务
     */
    @Override
    public final void startForeground(int id, Notification notification) {
        if (serviceRef == null || serviceRef.get() == null) {
            DebugLog.warn(TAG, StringDecoder.decode(""));
            return;
        }
        DebugLog.info(TAG, StringDecoder.decode("") + id + StringDecoder.decode("") + serviceRef.get() + StringDecoder.decode("") + ready);
        try {
            // running becomes true only if startForeground returns normally. An exception is
            // printed and the flag keeps its previous value.
            serviceRef.get().startForeground(id, notification);
            running = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止前台服务
     */
    @Override
    public final void stopForeground(boolean removeNotification) {
        if (serviceRef == null || serviceRef.get() == null) {
            return;
        }
        DebugLog.info(TAG, StringDecoder.decode("") + serviceRef.get() + StringDecoder.decode("") + ready);
        try {
            // Cleared before the call, so running reads false even if stopForeground throws.
            running = false;
            serviceRef.get().stopForeground(removeNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记服务未就绪
     */
    @Override
    public final void stopService() {
        // Only clears ready. Cached tasks stay, and the next registerTask or restart will request
        // a new bind.
        ready = false;
    }

    /**
     * 将任务加入本地缓存
     */
    public final void addTask(DownloadTaskRegistry2 task) {
        if (task == null) {
            return;
        }
        DebugLog.log(TAG, StringDecoder.decode("") + tasks.size() + StringDecoder.decode("") + task.getDownloadId());
        // Re-checked inside the lock so only the first task for a download id is kept. A later
        // task with the same id is dropped, not swapped in.
        if (tasks.get(task.getDownloadId()) == null) {
            synchronized (tasks) {
                if (tasks.get(task.getDownloadId()) == null) {
                    tasks.put(task.getDownloadId(), task);
                }
            }
        }
        DebugLog.log(TAG, StringDecoder.decode("") + tasks.size());
    }

    /**
     * 注册下载任务
     */
    @Override
    public void registerTask(DownloadTaskRegistry2 task) {
        if (task == null) {
            return;
        }
        // 服务未就绪，缓存任务
        if (!ready) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.log(TAG, StringDecoder.decode(""));
            }
            // With this flag set, only the first unready registration binds and sets starting.
            // Later ones push the timeout back, e.g. three calls 2 ms apart bind once and retry at
            // most once, 10 ms after the third.
            if (FlagUtil.hasFlag(262144)) {
                synchronized (tasks) {
                    addTask(task);
                    if (!starting) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.log(TAG, StringDecoder.decode(""));
                        }
                        bindToService(AppContext.getContext(), null);
                        starting = true;
                    } else {
                        handler.removeCallbacks(timeoutTask);
                        handler.postDelayed(timeoutTask, 10);
                    }
                }
            } else {
                // Without the flag, every unready registration caches its task and asks for a bind
                // again.
                addTask(task);
                bindToService(AppContext.getContext(), null);
            }
            return;
        }
        // 服务已就绪，直接调度
        if (tasks.get(task.getDownloadId()) != null) {
            synchronized (tasks) {
                if (tasks.get(task.getDownloadId()) != null) {
                    tasks.remove(task.getDownloadId());
                }
            }
        }
        // With no scheduler the direct task is skipped silently.
        BaseTaskScheduler scheduler = AppContext.getScheduler();
        if (scheduler != null) {
            scheduler.schedule(task);
        }
        flushTasks();
    }

    /**
     * 调度本地缓存的任务并清空缓存
     */
    protected final void flushTasks() {
        DebugLog.log(TAG, StringDecoder.decode("") + tasks.size());
        SparseArray<DownloadTaskRegistry2> snapshot;
        synchronized (tasks) {
            // Copy and clear under the lock, then schedule outside it, so scheduler calls never
            // hold tasks. The cache is cleared before the scheduler check, so with a null
            // scheduler the cached tasks are discarded.
            snapshot = tasks.clone();
            tasks.clear();
        }
        BaseTaskScheduler scheduler = AppContext.getScheduler();
        if (scheduler != null) {
            for (int i = 0; i < snapshot.size(); i++) {
                DownloadTaskRegistry2 task = snapshot.get(snapshot.keyAt(i));
                if (task != null) {
                    scheduler.schedule(task);
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        DebugLog.setLevel(level);
    }

    @Override
    public void restart() {
        // Already ready means nothing to rebind.
        if (ready) {
            return;
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log(TAG, StringDecoder.decode(""));
        }
        bindToService(AppContext.getContext(), null);
    }

    /**
     * Empty in this class; callers here always pass AppContext.getContext() and a null connection,
     * leaving the binding to an override.
     */
    protected void bindToService(Context context, ServiceConnection conn) {
    }

    @Override
    public void setConnectionListener(IConnectionListener listener) {
    }

    @Override
    public void initService() {
    }

    @Override
    public void removeTask(DownloadTaskRegistry2 task) {
    }

    @Override
    public void release() {
    }
}
