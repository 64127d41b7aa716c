package com.calsator.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

public final class DownloadCacheImpl implements TaskStore {
    public final SparseArray<DownloadRecord> tasks = new SparseArray<>();
    final SparseArray<List<DownloadChunk>> segmentsByTaskId = new SparseArray<>();

    @Override
    public final void onSegmentFinished(DownloadChunk chunk) {
    }

    @Override
    public final void onSegmentUpdate(int i, int i2, int i3, int i4) {
    }

    @Override
    public final boolean awaitReady() {
        return false;
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final DownloadRecord getTask(int id) {
        DownloadRecord downloadInfo;
        synchronized (this.tasks) {
            try {
                downloadInfo = this.tasks.get(id);
            } catch (Exception e) {
                e.printStackTrace();
                downloadInfo = null;
            }
        }
        return downloadInfo;
    }

    @Override
    public final List<DownloadRecord> getTasksByName(String name) {
        List<DownloadRecord> arrayList = new ArrayList<>();
        synchronized (this.tasks) {
            try {
                int size = this.tasks.size();
                for (int i = 0; i < size; i++) {
                    DownloadRecord valueAt = this.tasks.valueAt(i);
                    if (name != null && name.equals(valueAt.url)) {
                        arrayList.add(valueAt);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    @Override
    public final List<DownloadRecord> getCompletedTasksByName(String str) {
        List<DownloadRecord> arrayList;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        synchronized (this.tasks) {
            if (this.tasks.size() == 0) {
                return null;
            }
            arrayList = new ArrayList<>();
            for (int i = 0; i < this.tasks.size(); i++) {
                DownloadRecord downloadInfo = this.tasks.get(this.tasks.keyAt(i));
                if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.mimeType) && downloadInfo.mimeType.equals(str) && StatusCodes.isMissingOrCanceled(downloadInfo.getStatus())) {
                    arrayList.add(downloadInfo);
                }
            }
        }
        return arrayList;
    }

    @Override
    public final List<DownloadRecord> getDownloadedTasksByName(String str) {
        List<DownloadRecord> arrayList;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        synchronized (this.tasks) {
            if (this.tasks.size() == 0) {
                return null;
            }
            arrayList = new ArrayList<>();
            for (int i = 0; i < this.tasks.size(); i++) {
                DownloadRecord valueAt = this.tasks.get(this.tasks.keyAt(i));
                if (valueAt != null && !TextUtils.isEmpty(valueAt.mimeType) && valueAt.mimeType.equals(str) && valueAt.getStatus() == -3) {
                    arrayList.add(valueAt);
                }
            }
        }
        return arrayList;
    }

    @Override
    public final List<DownloadRecord> getIncompleteTasksByName(String str) {
        List<DownloadRecord> arrayList;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        synchronized (this.tasks) {
            if (this.tasks.size() == 0) {
                return null;
            }
            arrayList = new ArrayList<>();
            for (int i = 0; i < this.tasks.size(); i++) {
                DownloadRecord valueAt = this.tasks.get(this.tasks.keyAt(i));
                if (valueAt != null && !TextUtils.isEmpty(valueAt.mimeType) && valueAt.mimeType.equals(str)) {
                    int statusCode = valueAt.getStatus();
                    if (statusCode == -1 || statusCode == -2 || statusCode == -7 || statusCode == -4 || statusCode == -5) {
                        arrayList.add(valueAt);
                    }
                }
            }
        }
        return arrayList;
    }

    @Override
    public final synchronized List<DownloadChunk> getSegments(int i) {
        return this.segmentsByTaskId.get(i);
    }

    @Override
    public final synchronized void removeSegments(int i) {
        this.segmentsByTaskId.remove(i);
    }

    @Override
    public final synchronized void addSegment(DownloadChunk downloadChunk) {
        int i = downloadChunk.id;
        List<DownloadChunk> list = this.segmentsByTaskId.get(i);
        if (list == null) {
            list = new ArrayList<>();
            this.segmentsByTaskId.put(i, list);
        }
        list.add(downloadChunk);
    }

    @Override
    public final synchronized void updateSegment(int i, int i2, long j) {
        List<DownloadChunk> segments = getSegments(i);
        if (segments == null) {
            return;
        }
        for (DownloadChunk downloadChunk : segments) {
            if (downloadChunk != null && downloadChunk.index == i2) {
                downloadChunk.setDownloadedBytes(j);
                return;
            }
        }
    }

    @Override
    public final void onSegmentsChanged(int i, List<DownloadChunk> list) {
    }

    @Override
    public final synchronized void updateChildSegment(int i, int i2, int i3, long j) {
        List<DownloadChunk> segments = getSegments(i);
        if (segments == null) {
            return;
        }
        for (DownloadChunk downloadChunk : segments) {
            if (downloadChunk != null && downloadChunk.index == i3 && downloadChunk.hasChildren()) {
                if (downloadChunk.children != null) {
                    for (DownloadChunk downloadChunk2 : downloadChunk.children) {
                        if (downloadChunk2 != null && downloadChunk2.index == i2) {
                            downloadChunk2.setDownloadedBytes(j);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final DownloadRecord pauseTask(int i) {
        DownloadRecord task = getTask(i);
        if (task != null) {
            task.setStatus(2);
        }
        return task;
    }

    @Override
    public final DownloadRecord setSegmentCount(int i, int i2) {
        DownloadRecord task = getTask(i);
        if (task != null) {
            task.chunkCount = i2;
        }
        return task;
    }

    @Override
    public final boolean putTask(DownloadRecord downloadInfo) {
        if (downloadInfo == null) {
            return true;
        }
        boolean z = false;
        synchronized (this.tasks) {
            if (this.tasks.get(downloadInfo.getId()) != null) {
                z = true;
            }
            this.tasks.put(downloadInfo.getId(), downloadInfo);
        }
        return z;
    }

    @Override
    public final boolean removeTask(int i) {
        synchronized (this.tasks) {
            this.tasks.remove(i);
        }
        return true;
    }

    @Override
    public final boolean deleteTask(int i) {
        removeTask(i);
        removeSegments(i);
        return true;
    }

    @Override
    public final void clearAll() {
        synchronized (this.tasks) {
            this.tasks.clear();
            synchronized (this) {
                this.segmentsByTaskId.clear();
            }
        }
    }

    @Override
    public final DownloadRecord updateTaskInfo(int i, long j, String str, String str2) {
        DownloadRecord task = getTask(i);
        if (task != null) {
            task.totalBytes = j;
            task.etag = str;
            if (TextUtils.isEmpty(task.fileName) && !TextUtils.isEmpty(str2)) {
                task.fileName = str2;
            }
            task.setStatus(3);
        }
        return task;
    }

    @Override
    public final DownloadRecord markTaskCompleted(int i, long j) {
        DownloadRecord task = getTask(i);
        if (task != null) {
            task.setCurrentBytes(j, false);
            if (!(task.getStatus() == -3 || task.getStatus() == -2 || StatusCodes.isMissingOrCanceled(task.getStatus()) || task.getStatus() == -4)) {
                task.setStatus(4);
            }
        }
        return task;
    }

    @Override
    public final void updateTask(DownloadRecord downloadInfo) {
        putTask(downloadInfo);
    }

    @Override
    public final DownloadRecord markTaskPending(int i, long j) {
        DownloadRecord task = getTask(i);
        if (task != null) {
            task.setCurrentBytes(j, false);
            task.setStatus(-1);
            task.resuming = false;
        }
        return task;
    }

    @Override
    public final DownloadRecord markTaskReady(int i) {
        DownloadRecord task = getTask(i);
        if (task != null) {
            task.setStatus(5);
            task.resuming = false;
        }
        return task;
    }

    @Override
    public final DownloadRecord markTaskSuccess(int i, long j) {
        DownloadRecord task = getTask(i);
        if (task != null) {
            task.setCurrentBytes(j, false);
            task.setStatus(-3);
            task.resuming = false;
            task.ޥ = false;
        }
        return task;
    }

    @Override
    public final DownloadRecord markTaskPaused(int i, long j) {
        DownloadRecord task = getTask(i);
        if (task != null) {
            task.setCurrentBytes(j, false);
            task.setStatus(-2);
        }
        return task;
    }

    @Override
    public final DownloadRecord markTaskPreparing(int i) {
        DownloadRecord task = getTask(i);
        if (task != null) {
            task.setStatus(1);
        }
        return task;
    }

    @Override
    public final DownloadRecord markTaskStopped(int i) {
        DownloadRecord task = getTask(i);
        if (task != null) {
            task.setStatus(-7);
        }
        return task;
    }

    @Override
    public final void replaceSegments(int i, List<DownloadChunk> list) {
        if (list == null) {
            return;
        }
        removeSegments(i);
        for (DownloadChunk downloadChunk : list) {
            if (downloadChunk != null) {
                addSegment(downloadChunk);
                if (downloadChunk.hasChildren()) {
                    for (DownloadChunk downloadChunk2 : downloadChunk.children) {
                        addSegment(downloadChunk2);
                    }
                }
            }
        }
    }
}
