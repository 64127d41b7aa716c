package com.calsator.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public class DownloadDatabase extends IDownloadService2.Stub implements DownloadDelegate {
private static volatile SQLiteDatabase database;
private SqlStatementCache segmentStatements;

private SqlStatementCache taskStatements;
private volatile boolean dirty;

private DownloadDatabase(byte unused) {
}

public DownloadDatabase() {
    this((byte) 0);
}

@Override
public final void startAll() {
    loadAll(null, null, null);
}

@Override
public void loadAll(SparseArray<DownloadRecord> referencePool, SparseArray<List<DownloadChunk>> chunkMap, ActionCallback action) {
    try {
        Runnable loadTask = new Runnable() {
            @Override
            public final void run() {
                try {
                    isStalled();
                    if (database == null) {
                        return;
                    }
                    final SparseArray infoMap;
                    if (referencePool == null) {
                        infoMap = new SparseArray();
                    } else {
                        infoMap = referencePool;
                    }
                    SparseArray chunks;
                    if (chunkMap == null) {
                        chunks = new SparseArray();
                    } else {
                        chunks = chunkMap;
                    }

                    final StringPairComparator comparator = AppContext.getComparator();

                    final SparseArray conflicts = new SparseArray();

                    List validIds = new ArrayList<Integer>();
                    List validInfos = new ArrayList<DownloadRecord>();


                    Cursor cursor = null;
                    try {
                        cursor = database.rawQuery(StringDecoder.decode(""), null);
                        while (cursor.moveToNext()) {
                            DownloadRecord info = new DownloadRecord(cursor);
                            boolean purge = false;
                            switch (info.getStatus()) {
                                case -1:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 8:
                                    purge = true;
                                    break;
                            }

                            if ((info.getStatus() == 1 || info.getStatus() == 2) && info.getCurrentBytes() <= 0) {
                                purge = false;
                            }

                            if (purge) {
                                info.setStatus(-5);
                            }
                            // rows without a usable path are removed
                            boolean deleteFlag = true;
                            if (!(TextUtils.isEmpty(info.savePath) || TextUtils.isEmpty(info.fileName))) {
                                File file = new File(info.savePath, info.fileName);
                                boolean invalid;
                                if (FlagUtil.hasFlag(131072)) {
                                    if (info.getStatus() != 1 || info.getCurrentBytes() > 0) {
                                        if (info.getStatus() != -3 && !info.canRestore()) {
                                            info.resetForStart();
                                        }
                                        invalid = false;
                                    } else {
                                        invalid = true;
                                    }
                                } else {
                                    invalid = !((info.getStatus() != 1 || info.getCurrentBytes() > 0) && (info.getStatus() == -3 || info.canRestore()));
                                }
                                if (!FlagUtil.hasFlag(33554432) || info.getStatus() != -3 || file.exists()) {
                                    deleteFlag = invalid;
                                }
                            }

                            if (deleteFlag) {
                                validIds.add(Integer.valueOf(info.getId()));
                                validInfos.add(info);
                            } else {
                                int oldKey = info.getId();
                                int newKey = (comparator != null) ? comparator.compare(info.url, info.savePath) : 0;
                                if (newKey != oldKey) {
                                    info.id = newKey;
                                    conflicts.put(oldKey, info);
                                }
                                if (infoMap != null) {
                                    synchronized (infoMap) {
                                        infoMap.put(info.getId(), info);
                                    }
                                }
                            }

                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }
                        }

                        cleanupDirectories(validInfos);
                        saveTasks(DownloadDatabase.this, validInfos, validIds, conflicts, infoMap, chunks);

                        if (infoMap != null) {
                            try {
                                synchronized (infoMap) {
                                    List staleIds = new ArrayList();
                                    for (int i = 0; i < infoMap.size(); i++) {
                                        int key = infoMap.keyAt(i);
                                        if (key != 0) {
                                            DownloadRecord entry = (DownloadRecord) infoMap.get(key);
                                            if (FlagUtil.hasFlag(8192)) {
                                                if (entry != null && !entry.belongsToThisProcess() && entry.getStatus() != -3) {
                                                    staleIds.add(Integer.valueOf(entry.getId()));
                                                    chunks.remove(entry.getId());
                                                }
                                            } else {
                                                if (entry != null && !entry.belongsToThisProcess()) {
                                                    staleIds.add(Integer.valueOf(entry.getId()));
                                                    chunks.remove(entry.getId());
                                                }
                                            }
                                        }
                                    }

                                    Iterator it = staleIds.iterator();
                                    while (it.hasNext()) {
                                        infoMap.remove(((Integer) it.next()));
                                    }
                                }
                            } catch (Throwable e3) {
                                e3.printStackTrace();
                            }
                        }

                    }
                    if (action != null) {
                        action.onComplete();
                        dirty = true;
                    }

                    notifyLoaded(infoMap, chunks);
                } catch (Throwable e) {
                    throw rethrow(e);
                }

            }
        };
        Executor executor = AppContext.getExecutor();
        if (executor != null) {
            executor.execute(loadTask);
        }


    } catch (Throwable e) {
        e.printStackTrace();
    }
}

@Override
public final boolean isTaskActive(int i) {
    try {
        return getDownloadInfo(i) != null;
    } catch (Throwable e) {
        e.printStackTrace();
        return false;
    }
}

@Override
public final DownloadRecord getDownloadInfo(int downloadId) {
    try {
        isStalled();
        Cursor cursor = null;

        if (database == null) {
            return null;
        }
        try {
            cursor = database.rawQuery(
                    String.format(StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")),
                    new String[]{Integer.toString(downloadId)}
            );

            if (cursor.moveToNext()) {
                return new DownloadRecord(cursor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
        return null;
    } catch (Throwable e) {
        throw rethrow(e);
    }
}

@Override
public final List<DownloadRecord> getTaskInfos(String url) {
    return null;
}

@Override
public final List<DownloadRecord> queryTaskInfos(String url) {
    try {
        isStalled();

        List infoList = new ArrayList();
        if (database == null) {
            return infoList;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    String.format(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                    ),
                    new String[]{url}
            );

            while (cursor.moveToNext()) {
                DownloadRecord info = new DownloadRecord(cursor);

                infoList.add(info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
        return infoList;
    } catch (Throwable e2) {
        throw rethrow(e2);
    }
}

@Override
public final List<DownloadRecord> findTaskInfos(String url) {
    return null;
}

@Override
public final List<DownloadRecord> listTaskInfosByPath(String path) {
    return null;
}

@Override
public final List<DownloadChunk> getChunks(int downloadId) {
    try {
        List chunkList = new ArrayList();
        isStalled();
        if (database == null) {
            return chunkList;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    String.format(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")),
                    new String[]{Integer.toString(downloadId)}
            );

            while (cursor.moveToNext()) {
                DownloadChunk chunk = new DownloadChunk(cursor);
                chunkList.add(chunk);

            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
        return chunkList;
    } catch (Throwable e2) {
        throw rethrow(e2);
    }

}

@Override
public final void replaceChunks(int downloadId, List<DownloadChunk> chunks) {

}

@Override
public final void deleteChunks(int downloadId) {
    isStalled();
    if (database != null) {
        if (segmentStatements != null) {
            if (StorageUtil.isMainThread()) {
                Executor executor = AppContext.getExecutor();
                if (executor == null) {
                    return;
                }
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            DownloadDatabase.executeDelete(downloadId, segmentStatements.getDeleteStatement());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            try {
                executeDelete(downloadId, segmentStatements.getDeleteStatement());
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }
}

private static void executeDelete(int downloadId, SQLiteStatement deleteStatement) {
    if (deleteStatement != null) {
        try {
            synchronized (deleteStatement) {
                deleteStatement.bindLong(1, (long) downloadId);
                deleteStatement.execute();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

private static void executeInsert(DownloadRecord info, SQLiteStatement insertStatement) {
    if (info != null) {
        if (insertStatement != null) {
            try {
                synchronized (insertStatement) {
                    info.bindTo(insertStatement);
                    insertStatement.executeInsert();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}

@Override
public final void addChunk(DownloadChunk chunk) {
    isStalled();
    if (database != null) {
        if (segmentStatements != null) {
            if (StorageUtil.isMainThread()) {
                Executor executor = AppContext.getExecutor();
                if (executor == null) {
                    return;
                }
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            DownloadDatabase.executeInsert(chunk, segmentStatements.getInsertStatement());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }

            try {
                executeInsert(chunk, segmentStatements.getInsertStatement());
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }
}

@Override
public final void updateDownloadInfo(DownloadRecord info) {

}

@Override
public final void updateChunk(DownloadChunk chunk) {
    addChunk(chunk);
}

private static void executeInsert(DownloadChunk chunk, SQLiteStatement insertStatement) {
    if (chunk != null) {
        if (insertStatement != null) {
            try {
                synchronized (insertStatement) {
                    if (insertStatement != null) {
                        int column = 0;
                        insertStatement.clearBindings();

                        insertStatement.bindLong(++column, (long) chunk.id);
                        insertStatement.bindLong(++column, (long) chunk.index);
                        insertStatement.bindLong(++column, chunk.startOffset);
                        insertStatement.bindLong(++column, chunk.getCurrentBytes());
                        insertStatement.bindLong(++column, chunk.endOffset);
                        insertStatement.bindLong(++column, chunk.length);
                        insertStatement.bindLong(++column, (long) chunk.getStatus());
                    }
                    insertStatement.executeInsert();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}

@Override
public final void updateChunkBytes(int downloadId, int index, long size) {
    isStalled();
    if (downloadId == 0 || index < 0 || size < 0 || database == null || segmentStatements == null) {
        return;
    }
    if (StorageUtil.isMainThread()) {
        Executor executor = AppContext.getExecutor();
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    DownloadDatabase.executeUpdateBytes(downloadId, index, size, segmentStatements.getUpdateStatement());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        return;
    }
    try {
        executeUpdateBytes(downloadId, index, size, segmentStatements.getUpdateStatement());
    } catch (Throwable e2) {
        e2.printStackTrace();
    }
}

@Override
public final void updateChunkProgress(int downloadId, int index, int status, long size) {
    isStalled();
    if (downloadId == 0 || status < 0 || index < 0 || size < 0 || database == null || segmentStatements == null) {
        return;
    }
    if (StorageUtil.isMainThread()) {
        Executor executor = AppContext.getExecutor();
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    DownloadDatabase.executeUpdateBytes(downloadId, index, status, size, segmentStatements.getUpdateStatement());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        return;
    }
    try {
        executeUpdateBytes(downloadId, index, status, size, segmentStatements.getUpdateStatement());
    } catch (Throwable e2) {
        e2.printStackTrace();
    }
}

@Override
public final void updateChunkState(int downloadId, int newIndex, int chunkIndex, int shift) {
    isStalled();
    if (downloadId == 0 || chunkIndex < 0 || shift == newIndex || shift < 0 || database == null || segmentStatements == null) {
        return;
    }
    if (StorageUtil.isMainThread()) {
        Executor executor = AppContext.getExecutor();
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    DownloadDatabase.executeUpdateIndex(downloadId, newIndex, chunkIndex, shift, segmentStatements.getUpdateStatement());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        return;
    }
    try {
        executeUpdateIndex(downloadId, newIndex, chunkIndex, shift, segmentStatements.getUpdateStatement());
    } catch (Throwable e2) {
        e2.printStackTrace();
    }
}

private static void executeUpdateIndex(int downloadId, int newIndex, int chunkIndex, int shift, SQLiteStatement updateStatement) {
    try {
        synchronized (updateStatement) {
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder.decode(""), Integer.valueOf(shift));
            database.update(
                    StringDecoder.decode(""),
                    cv,
                    StringDecoder.decode(""),
                    new String[]{
                            Integer.toString(downloadId),
                            Integer.toString(newIndex),
                            Integer.toString(chunkIndex)
                    }
            );
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
}

private static void executeUpdateBytes(int downloadId, int index, long size, SQLiteStatement updateStatement) {
    try {
        synchronized (updateStatement) {
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder.decode(""), Long.valueOf(size));
            database.update(
                    StringDecoder.decode(""),
                    cv,
                    StringDecoder.decode(""),
                    new String[]{
                            Integer.toString(downloadId),
                            Integer.toString(index)
                    }
            );
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
}

private static void executeUpdateBytes(int downloadId, int newIndex, int chunkIndex, long size, SQLiteStatement updateStatement) {
    try {
        synchronized (updateStatement) {
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder.decode(""), Long.valueOf(size));
            database.update(
                    StringDecoder.decode(""),
                    cv,
                    StringDecoder.decode(""),
                    new String[]{
                            Integer.toString(downloadId),
                            Integer.toString(newIndex),
                            Integer.toString(chunkIndex)
                    }
            );
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
}

@Override
public final DownloadRecord findDownloadInfoByIndex(int downloadId, int priority) {
    isStalled();
    if (database == null) {
        return null;
    }
    try {
        int kill = 10;
        while (database.isDbLockedByCurrentThread()) {
            kill--;
            if (kill < 0) {
                break;
            }
            try {
                Thread.sleep(5);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }

        }
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), Integer.valueOf(priority));
        database.update(
                StringDecoder.decode(""),
                values,
                StringDecoder.decode(""),
                new String[]{Integer.toString(downloadId)}
        );
    } catch (Throwable e2) {
        e2.printStackTrace();
    }
    return null;
}

private void insertTaskInfo(DownloadRecord info) {
    isStalled();
    if (database != null) {
        if (taskStatements != null) {
            if (StorageUtil.isMainThread()) {
                Executor executor = AppContext.getExecutor();
                if (executor == null) {
                    return;
                }
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            DownloadDatabase.executeInsert(info, taskStatements.getInsertStatement());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            try {
                executeInsert(info, taskStatements.getInsertStatement());
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }
}

@Override
public final boolean saveDownloadInfo(DownloadRecord info) {
    isStalled();
    if (info == null || database == null) {
        return false;
    }
    if (StorageUtil.isMainThread()) {
        Executor executor = AppContext.getExecutor();
        if (executor == null) {
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                saveTask(info);
            }
        });
        return true;
    }
    saveTask(info);
    return true;
}

private synchronized void saveTask(DownloadRecord info) {
    if (info == null) {
        return;
    }
    try {
        if (isTaskActive(info.getId())) {
            if (taskStatements != null) {
                try {
                    executeUpdate(info, taskStatements.getUpdateStatement());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            insertTaskInfo(info);
        }
    } catch (Throwable e2) {
        e2.printStackTrace();
    }

}

private static void executeUpdate(DownloadRecord info, SQLiteStatement updateStatement) {
    if (info != null) {
        if (updateStatement != null) {
            try {
                synchronized (updateStatement) {
                    info.bindTo(updateStatement);
                    updateStatement.bindLong(info.boundColumnCount + 1, (long) info.getId());
                    updateStatement.execute();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}

private static void getNextSiblingBytes() {
    try {
        if (database != null && database.inTransaction()) {
            database.endTransaction();
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }

}

@Override
public final boolean isTaskCompleted(int id) {
    isStalled();
    if (database == null || taskStatements == null) {
        return false;
    }
    try {
        executeDelete(id, taskStatements.getDeleteStatement());
        return true;
    } catch (Throwable e) {
        e.printStackTrace();
        return false;
    }
}

@Override
public final boolean isTaskPaused(int id) {
    if (StorageUtil.isMainThread()) {
        Executor executor = AppContext.getExecutor();
        if (executor == null) {
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                isTaskCompleted(id);
                deleteChunks(id);
            }
        });
        return true;
    }
    isTaskCompleted(id);
    deleteChunks(id);
    return true;
}

@Override
public final void isNotStarted() {
    isStalled();
    if (database == null) {
        return;
    }
    if (StorageUtil.isMainThread()) {
        Executor executor = AppContext.getExecutor();
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                getDownloadedBytes();
            }
        });
        return;
    }
    getDownloadedBytes();
}

private synchronized void getDownloadedBytes() {
    try {
        database.beginTransaction();
        database.delete(StringDecoder.decode(""), null, null);
        database.delete(StringDecoder.decode(""), null, null);
        database.setTransactionSuccessful();
    } catch (Throwable e) {
        e.printStackTrace();
    } finally {
        getNextSiblingBytes();
    }
}

@Override
public final DownloadRecord findDownloadInfoByPath(int downloadId, long reason, String event, String payload) {
    ContentValues values = new ContentValues();

    values.put(StringDecoder.decode(""), Integer.valueOf(3));
    values.put(StringDecoder.decode(""), Long.valueOf(reason));
    values.put(StringDecoder.decode(""), event);
    if (!TextUtils.isEmpty(payload)) {
        values.put(StringDecoder.decode(""), payload);
    }
    updateRow(downloadId, values);
    return null;
}

@Override
public final DownloadRecord findInfoAtOffset(int downloadId, long size) {
    ContentValues values = new ContentValues();

    values.put(StringDecoder.decode(""), Integer.valueOf(4));
    values.put(StringDecoder.decode(""), Long.valueOf(size));
    updateRow(downloadId, values);
    return null;
}

@Override
public final DownloadRecord getDownloadInfoAt(int downloadId, long downloadedBytes) {
    ContentValues values = new ContentValues();
    values.put(StringDecoder.decode(""), Integer.valueOf(-1));
    values.put(StringDecoder.decode(""), Long.valueOf(downloadedBytes));
    if (downloadedBytes > 0) {
        values.put(StringDecoder.decode(""), Integer.valueOf(0));
    }
    updateRow(downloadId, values);
    return null;
}

@Override
public final DownloadRecord getDownloadInfoById(int downloadId) {
    ContentValues values = new ContentValues();

    values.put(StringDecoder.decode(""), Integer.valueOf(5));
    values.put(StringDecoder.decode(""), Integer.valueOf(0));
    updateRow(downloadId, values);
    return null;
}

@Override
public final DownloadRecord findDownloadInfo(int downloadId, long downloadedBytes) {
    ContentValues values = new ContentValues();

    values.put(StringDecoder.decode(""), Integer.valueOf(-3));
    values.put(StringDecoder.decode(""), Long.valueOf(downloadedBytes));
    values.put(StringDecoder.decode(""), Integer.valueOf(0));
    values.put(StringDecoder.decode(""), Integer.valueOf(0));

    updateRow(downloadId, values);
    return null;
}

@Override
public final DownloadRecord findCompletedInfo(int downloadId, long downloadedBytes) {
    ContentValues values = new ContentValues();

    values.put(StringDecoder.decode(""), Integer.valueOf(-2));
    values.put(StringDecoder.decode(""), Long.valueOf(downloadedBytes));
    updateRow(downloadId, values);
    return null;
}

@Override
public final DownloadRecord findLatestInfo(int downloadId, long downloadedBytes) {
    ContentValues values = new ContentValues();

    values.put(StringDecoder.decode(""), Integer.valueOf(-4));
    values.put(StringDecoder.decode(""), Long.valueOf(downloadedBytes));
    updateRow(downloadId, values);
    return null;
}

@Override
public final DownloadRecord getLatestInfo(int downloadId) {
    ContentValues values = new ContentValues();

    values.put(StringDecoder.decode(""), Integer.valueOf(1));
    updateRow(downloadId, values);
    return null;

}

@Override
public final DownloadRecord getInfoByTaskId(int taskId) {
    ContentValues values = new ContentValues();

    values.put(StringDecoder.decode(""), Integer.valueOf(-7));
    updateRow(taskId, values);
    return null;
}

@Override
public final boolean hasChildren() {
    return false;
}

@Override
public final DownloadRecord getLastDownloadInfo(int taskId) {
    return null;
}

@Override
public final boolean getFirstChild() {
    return dirty;
}

@Override
public final void updateChunks(int taskId, List<DownloadChunk> chunks) {
    try {
        deleteChunks(taskId);
        if (chunks != null) {
            for (DownloadChunk chunk : chunks) {
                if (chunk != null) {
                    addChunk(chunk);
                    if (chunk.hasChildren()) {
                        for (DownloadChunk child : chunk.children) {
                            addChunk(child);
                        }
                    }
                }
            }
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
}

private void updateRow(final int downloadId, final ContentValues values) {
    isStalled();
    if (database == null) {
        return;
    }

    if (StorageUtil.isMainThread()) {
        Executor executor = AppContext.getExecutor();
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                updateRowWithRetry(downloadId, values);
            }
        });
        return;
    }
    updateRowWithRetry(downloadId, values);
}

private static void updateRowWithRetry(int downloadId, ContentValues values) {
    int retry = 10;
    try {
        while (database.isDbLockedByCurrentThread()) {
            int i = retry - 1;
            if (i < 0) {
                break;
            }
            try {
                Thread.sleep(5);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            retry = i;
        }
        try {
            database.update(
                    StringDecoder.decode(""),
                    values,
                    StringDecoder.decode(""),
                    new String[]{String.valueOf(downloadId)}
            );
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    } catch (Throwable e22) {
        e22.printStackTrace();
    }
}

private void isStalled() {
    if (database == null || taskStatements == null || segmentStatements == null) {
        synchronized (DownloadDatabase.class) {
            if (database == null || taskStatements == null || segmentStatements == null) {
                try {
                    SQLiteDatabase db = database != null ? database : DatabaseHelper.getInstance().getWritableDatabase();
                    taskStatements = new SqlStatementCache(db, StringDecoder.decode(""), ConfigKeys.taskKeys, ConfigKeys.defaultKeys);
                    segmentStatements = new SqlStatementCache(db, StringDecoder.decode(""), ConfigKeys.prefixKeys, ConfigKeys.fallbackKeys);
                    database = db;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

// rethrows any throwable without declaring it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
    throw (T) e;
}

ParamSync paramSync = null;

    @Override
    public final void registerParamSync(ParamSync paramSync) {
        this.paramSync = paramSync;
    }

    /**
     * 加载类完成
     */
    public final void notifyLoaded(SparseArray<DownloadRecord> referencePool, SparseArray<List<DownloadChunk>> chunkMap){
        try {
            HashMap<Integer, DownloadRecord> mapReferencePool = StorageUtil.toHashMap(referencePool);
            HashMap<Integer, List<DownloadChunk>> mapChunkMap = StorageUtil.toHashMap(chunkMap);
            if(paramSync != null){
                paramSync.sync(mapReferencePool,mapChunkMap);
            }
        } catch (Throwable e) {
        }
    }
    private static void cleanupDirectories(List validInfos) {
        try {
            for (Object item : validInfos) {
                final DownloadRecord tmpInfo = (DownloadRecord) item;
                if (tmpInfo != null) {
                    if (tmpInfo.isCompletedWithFile()) {
                        StorageUtil.cleanupTaskDirectory(tmpInfo);
                    }
                }
            }
        }catch (Throwable e){
        }
    }

    static void saveTasks(DownloadDatabase instance,
                   List validInfos,
                   List taskIds,
                   SparseArray<DownloadRecord> conflicts,
                   SparseArray<DownloadRecord> referencePool,
                   SparseArray<List<DownloadChunk>> chunkMap) {

        try {
            int size = conflicts.size();
            if (size < 0) {
                return;
            }
            if (database == null) {
                return;
            }
            synchronized (database) {
                try {
                    database.beginTransaction();
                    // 删除已存在的任务ID
                    if (!validInfos.isEmpty()) {
                        if (SettingsStore.empty().getBoolean(StringDecoder.decode(""), false)) {
                            String[] ids = new String[validInfos.size()];
                            for (int i = 0; i < validInfos.size(); i++) {
                                ids[i] = String.valueOf(taskIds.get(i));
                            }
                            String numbers = new String(new char[validInfos.size() - 1]).replace("\u0000", StringDecoder.decode(""));
                            String whereClause = StringDecoder.decode("")
                                    +
                                    numbers
                                    +
                                    StringDecoder.decode("");
                            database.delete(
                                    StringDecoder.decode("" ),
                                    whereClause,
                                    ids
                            );
                            database.delete(
                                    StringDecoder.decode("" ),
                                    whereClause,
                                    ids
                            );
                        } else {
                            String taskStrings = TextUtils.join(StringDecoder.decode(""), taskIds);
                            database.delete(
                                    StringDecoder.decode("" ),
                                    StringDecoder.decode("" ),
                                    new String[]{taskStrings}
                            );
                            database.delete(
                                    StringDecoder.decode("" ),
                                    StringDecoder.decode("" ),
                                    new String[]{taskStrings}
                            );
                        }
                    }

                    for (int i = 0; i < size; i++) {
                        int indexSize = conflicts.keyAt(i);
                        DownloadRecord entry = (DownloadRecord) conflicts.get(indexSize);

                        database.delete(
                                StringDecoder.decode(""),
                                StringDecoder.decode("" ),
                                new String[]{String.valueOf(indexSize)}
                        );

                        ContentValues cv = new ContentValues();
                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.id));
                        cv.put(StringDecoder.decode("" ), entry.url);
                        cv.put(StringDecoder.decode(""), entry.savePath);
                        cv.put(StringDecoder.decode(""), entry.title);
                        cv.put(StringDecoder.decode("" ), entry.fileName);
                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.chunkCount));
                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.getStatus()));
                        cv.put(StringDecoder.decode("" ), Long.valueOf(entry.getCurrentBytes()));
                        cv.put(StringDecoder.decode(""), Long.valueOf(entry.totalBytes));
                        cv.put(StringDecoder.decode("" ), entry.etag);

                        cv.put(StringDecoder.decode(""), Integer.valueOf(entry.onlyWifi ? 1 : 0));
                        cv.put(StringDecoder.decode(""), Integer.valueOf(entry.skipFileCheck ? 1 : 0));
                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.retryCount));
                        cv.put(StringDecoder.decode(""), entry.extra);
                        cv.put(StringDecoder.decode(""), entry.mimeType);
                        cv.put(StringDecoder.decode(""), entry.tempDir);

                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.showNotification ? 1 : 0));
                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.notificationVisibility));
                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.resuming ? 1 : 0));
                        cv.put(StringDecoder.decode(""), Integer.valueOf(entry.ޥ ? 1 : 0));
                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.ސ ? 1 : 0));
                        cv.put(StringDecoder.decode("" ), Long.valueOf(entry.firstStartTime));
                        cv.put(StringDecoder.decode(""), entry.packageName);
                        cv.put(StringDecoder.decode("" ), entry.md5);

                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.retryDelayEnabled ? 1 : 0));
                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.backupUrlSwitchCount));
                        cv.put(StringDecoder.decode(""), Integer.valueOf(entry.retryDelayState.ordinal()));

                        cv.put(StringDecoder.decode("" ), Integer.valueOf(entry.useDefaultSender ? 1 : 0));
                        cv.put(StringDecoder.decode(""), Integer.valueOf(entry.chunkSplitEnabled ? 1 : 0));
                        cv.put(StringDecoder.decode(""), entry.retryDelayIntervals);
                        cv.put(StringDecoder.decode(""), Integer.valueOf(entry.singleChunkFallbackEnabled ? 1 : 0));
                        cv.put(StringDecoder.decode(""), entry.getExtraHeadersJson());

                        cv.put(StringDecoder.decode(""), Integer.valueOf(entry.backupUrlRetryCount));
                        cv.put(StringDecoder.decode(""), Long.valueOf(entry.lastFailedTime));

                        cv.put(StringDecoder.decode(""), Integer.valueOf(entry.resultCode));
                        cv.put(StringDecoder.decode(""), Integer.valueOf(entry.independentProcess ? 1 : 0));
                        cv.put(
                                StringDecoder.decode(""),
                                entry.settingsJson != null ? entry.settingsJson.toString() : entry.settingsJsonText
                        );
                        database.insert(
                                StringDecoder.decode(""),
                                null,
                                cv
                        );

                        if (entry.chunkCount > 1) {
                            List<DownloadChunk> segmentList = instance.getChunks(indexSize);
                            if (segmentList.size() > 0) {
                                database.delete(
                                        StringDecoder.decode(""),
                                        StringDecoder.decode("" ),
                                        new String[]{String.valueOf(indexSize)}
                                );
                                Iterator it = segmentList.iterator();
                                while (it.hasNext()) {
                                    DownloadChunk chunk = (DownloadChunk) it.next();
                                    chunk.id = entry.getId();
                                    ContentValues chunkValues = new ContentValues();
                                    chunkValues.put(StringDecoder.decode("" ), Integer.valueOf(chunk.id));
                                    chunkValues.put(StringDecoder.decode("" ), Integer.valueOf(chunk.index));
                                    chunkValues.put(StringDecoder.decode(""), Long.valueOf(chunk.startOffset));
                                    chunkValues.put(StringDecoder.decode("" ), Long.valueOf(chunk.getCurrentBytes()));
                                    chunkValues.put(StringDecoder.decode("" ), Long.valueOf(chunk.endOffset));
                                    chunkValues.put(StringDecoder.decode("" ), Long.valueOf(chunk.length));
                                    chunkValues.put(StringDecoder.decode(""), Integer.valueOf(chunk.getStatus()));
                                    database.insert(
                                            StringDecoder.decode(""),
                                            null,
                                            chunkValues
                                    );
                                }
                            }
                        }
                    }
                    if (referencePool != null && chunkMap != null) {
                        synchronized (referencePool) {
                            size = referencePool.size();
                            for (int j = 0; j < size; j++) {
                                int downloadId = ((DownloadRecord) referencePool.valueAt(j)).getId();
                                List<DownloadChunk> segmentList = StorageUtil.buildChunkTree(instance.getChunks(downloadId));
                                if (segmentList != null && segmentList.size() > 0) {
                                    chunkMap.put(downloadId, segmentList);
                                }
                            }
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    getNextSiblingBytes();
                }
            }

        }catch (Throwable e){
            throw rethrow(e);
        }

    }
}
