package com.calsator.download;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a DownloadController keeps of its ad: the ad's records, the storage permission, and the telling of
 * the ad's listeners.
 */
public final class DownloadTaskController {
    /** Id of the ad's download. */
    public long taskId;
    /** The ad's records (model, callback, extra). */
    public DownloadRecordManager.RecordSnapshot taskInfo = new DownloadRecordManager.RecordSnapshot();
    /** The file state of the ad was reported once. */
    public boolean finished;
    /** Waits for the first record of the download. */
    public DownloadTaskInfo callback;

    public final void bindTask(long id) {
        this.taskId = id;
        this.taskInfo = DownloadRecordManager.InstanceHolder.getInstance().buildSnapshot(id);
    }

    /** 1 when the download can't start yet (its records are missing), else 0. */
    public final int resolveMode(boolean noPrefetch) {
        return this.taskInfo == null || this.taskInfo.isIncomplete() ? 1 : 0;
    }

    public final void release() {
        this.callback = null;
    }

    public final void initCallback() {
        this.callback = new DownloadTaskInfo();
    }

    public final void bindDownloadInfo(DownloadRecord info) {
        if (this.callback != null) {
            this.callback.update(info);
            this.callback = null;
        }
    }

    /** Asks the storage permission where the system still needs it. */
    public final void requestStoragePermission(final ResultListener2 listener) {
        Context context = AppRuntime.context;
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 29 || context == null
                || AppRuntime.getDefaultFileOperator().hasPermission(context, permission)) {
            listener.onGranted();
            return;
        }
        DelegateCallbacks.requestPermissions(new String[]{permission}, new DelegateCallbacks.ResultCallback() {
            @Override
            public void onResult() {
                listener.onGranted();
            }

            @Override
            public void onResult(String deniedPermission) {
                listener.onDenied(deniedPermission);
            }
        });
    }

    /** Tells the listeners the state of the download (none: idle). */
    public final void dispatch(DownloadRecord info, DownloadTaskInfo state, List<TaskListener> listeners) {
        if (info == null) {
            for (TaskListener listener : listeners) {
                listener.onIdle();
            }
            return;
        }
        state.update(info);
        int percent = info.totalBytes > 0 ? (int) (info.getCurrentBytes() * 100 / info.totalBytes) : 0;
        int status = InstallHelper.mapStatus(info.getStatus());
        for (TaskListener listener : listeners) {
            if (status == 1) {
                listener.onProgress(state, percent);
            } else if (status == 2) {
                listener.onPaused(state, percent);
            } else if (info.getStatus() == -1) {
                listener.onFailed(state);
            } else if (info.getStatus() == -3) {
                listener.onFinished(state);
            } else {
                listener.onIdle();
            }
        }
    }

    /** The listeners of a map whose values are listeners or soft references to them. */
    @SuppressWarnings("unchecked")
    public static List<TaskListener> snapshotListeners(Map<Integer, Object> map) {
        List<TaskListener> listeners = new ArrayList<>();
        if (map == null) {
            return listeners;
        }
        for (Object value : map.values()) {
            if (value instanceof TaskListener) {
                listeners.add((TaskListener) value);
            } else if (value instanceof SoftReference) {
                Object listener = ((SoftReference<Object>) value).get();
                if (listener instanceof TaskListener) {
                    listeners.add((TaskListener) listener);
                }
            }
        }
        return listeners;
    }

    /** The save directory of an ad's download: the ad's own, else the engine's default. */
    public static String resolveName(String url, String source, SettingsStore settings) {
        if (!TextUtils.isEmpty(source)) {
            return source;
        }
        return InstallHelper.getDownloadDirPath(AppRuntime.context, url, settings);
    }

    /**
     * Turns the download's status changes into messages (what 3, the record as obj, its status as arg1)
     * for the controller's handler.
     */
    public static final class HandlerListener extends DownloadLogListener {
        private final WeakMessageHandler handler;

        public HandlerListener(WeakMessageHandler handler) {
            this.handler = handler;
        }

        private void send(DownloadRecord info) {
            if (info == null || this.handler == null) {
                return;
            }
            Message message = this.handler.obtainMessage(3, info.getStatus(), 0, info);
            this.handler.sendMessage(message);
        }

        @Override
        public void onStart(DownloadRecord info) {
            send(info);
        }

        @Override
        public void onPause(DownloadRecord info) {
            send(info);
        }

        @Override
        public void onComplete(DownloadRecord info) {
            send(info);
        }

        @Override
        public void onRetry(DownloadRecord info) {
            send(info);
        }

        @Override
        public void onProgress(DownloadRecord info) {
            send(info);
        }

        @Override
        public void onError(DownloadRecord info, DownloadException error) {
            send(info);
        }

        @Override
        public void onCancel(DownloadRecord info) {
            send(info);
        }

        @Override
        public void onFailed(DownloadRecord info) {
            send(info);
        }

        @Override
        public void onPauseWithCause(DownloadRecord info, DownloadException error) {
            send(info);
        }

        @Override
        public void onCompleteWithCause(DownloadRecord info, DownloadException error) {
            send(info);
        }
    }
}
