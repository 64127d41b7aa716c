package com.calsator.download;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/** 记录管理 */
public final class DownloadRecordManager {

    final AtomicBoolean loaded = new AtomicBoolean(false);
    /** 任务信息缓存 */
    public final ConcurrentHashMap<Long, DownloadInfo> threads = new ConcurrentHashMap<>();

    /** 任务回调状态信息监听 */
    public final ConcurrentHashMap<Long, DownloadInfoProvider> callbacks = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<Long, RetryState> extras = new ConcurrentHashMap<>();

    /** 任务缓存 */
    public final ConcurrentHashMap<Long, DownloadTask> records = new ConcurrentHashMap<>();

    private DownloadRecordManager() {
    }

    public static final class InstanceHolder {
        private static DownloadRecordManager instance = new DownloadRecordManager();

        public static DownloadRecordManager getInstance() {
            return instance;
        }
    }

    public final void load() {
        MainThreadRunner.getInstance().executeOrRun(new Runnable() {
            @Override
            public final void run() {
                if (loaded.compareAndSet(false, true)) {
                    records.putAll(CachePrefs.InstanceHolder.getInstance().loadAll());
                }
            }
        });
    }

    public final void putCallback(long downloadId, DownloadInfoProvider callback) {
        if (callback != null) {
            callbacks.put(downloadId, callback);
        }
    }

    public final void putExtra(long downloadId, RetryState extra) {
        if (extra != null) {
            extras.put(downloadId, extra);
        }
    }

    public synchronized final void addRecord(DownloadTask task) {
        records.put(task.id, task);
        CachePrefs.InstanceHolder.getInstance().save(task);
    }

    public final DownloadInfo getTask(long downloadId) {
        return threads.get(downloadId);
    }

    public final DownloadTask getRecord(long downloadId) {
        return records.get(downloadId);
    }

    public final DownloadTask getRecordByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (DownloadTask record : records.values()) {
            if (record != null && url.equals(record.url)) {
                return record;
            }
        }
        return null;
    }

    public final DownloadTask getRecordByInfo(DownloadRecord info) {
        if (info == null) {
            return null;
        }
        for (DownloadTask record : records.values()) {
            if (record == null) {
                continue;
            }

            if (record.downloadId == info.getId()) {
                return record;
            }

            if (TextUtils.equals(record.fileName, info.url)) {
                return record;
            }
        }
        return null;
    }

    public final RecordSnapshot buildSnapshot(long downloadId) {
        RecordSnapshot snapshot = new RecordSnapshot();
        snapshot.id = downloadId;
        snapshot.task = getTask(downloadId);
        snapshot.callback = callbacks.get(downloadId);
        snapshot.extra = extras.get(downloadId);
        if (snapshot.extra == null) {
            snapshot.extra = new ConfigOptions();
        }
        return snapshot;
    }

    public synchronized void removeRecords(List<Long> ids) {
        List<String> idListStr = new ArrayList<>();
        for (Long id : ids) {
            idListStr.add(String.valueOf(id));
            records.remove(id);
        }
        CachePrefs cachePrefs = CachePrefs.InstanceHolder.getInstance();

        if (!idListStr.isEmpty()) {
            MainThreadRunner.getInstance().executeOrRun(new RemoveKeysRunnable(cachePrefs, idListStr));
        }
    }

    public final synchronized void updateRecord(DownloadTask task, DownloadRecord downloadInfo, String url) {
        if (task == null || downloadInfo == null) {
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.decode(""), downloadInfo.url);
            obj.put(StringDecoder.decode(""), downloadInfo.getTitle());
            obj.put(StringDecoder.decode(""), downloadInfo.getCurrentBytes());
            obj.put(StringDecoder.decode(""), downloadInfo.totalBytes);
            obj.put(StringDecoder.decode(""), downloadInfo.chunkCount);
            obj.put(StringDecoder.decode(""), downloadInfo.networkQuality);
            obj.put(StringDecoder.decode(""), downloadInfo.firstStartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.debug(String.valueOf(obj));
        task.extraJson = obj;
        if (!TextUtils.isEmpty(url)) {
            task.url = url;
        }
        CachePrefs.InstanceHolder.getInstance().save(task);
    }

    public static final class RecordSnapshot {
        public long id;
        public DownloadInfo task;
        public DownloadInfoProvider callback;
        public RetryState extra;

        public RecordSnapshot() {
        }

        public RecordSnapshot(long id, DownloadInfo task, DownloadInfoProvider callback, RetryState extra) {
            this.id = id;
            this.task = task;
            this.callback = callback;
            this.extra = extra;
        }

        public boolean isIncomplete() {
            return id <= 0L || task == null || callback == null || extra == null;
        }
    }
}
