package com.calsator.download;

import com.ss.android.socialbase.downloader.model.b;
import com.ss.android.socialbase.downloader.model.c;

import java.util.List;

public interface TaskStore {

    c findInfo(int id, int pos);

    c findInfo(int downloadId, long chunkStart);

    void updateChunkBytes(int id, int pos, long bytes);

    void saveChunks(int id, List<b> chunks);

    void saveChunk(b chunk);

    boolean saveInfo(c stat);

    c createInfo(int id, long total, String urlStr, String name);

    c getInfo(int id);

    c getInfo(int id, long index);

    void updateChunk(int id, int pos, int status, long time);

    void updateChunks(int id, List<b> chunks);

    void updateChunk(b chunk);

    void updateChunk(int downloadId, int chunkIndex, int status, int idx);

    void updateInfo(c chunk);

    void remove(int downloadId);

    void clear();

    boolean isEmpty();

    boolean isReady();

    boolean isPending(int downloadId);

    boolean isCompleted(int downloadId);

    c getLatestInfo(int downloadId);

    c getCompletedInfo(int downloadId);

    c getFailedInfo(int downloadId);

    c getPausedInfo(int downloadId);

    List<c> findInfosByName(String name);

    List<c> findInfosByUrl(String url);

    List<c> getInfosByDir(String dir);

    List<c> getInfosByTag(String tag);

    List<b> getChunks(int downloadId);

    c queryInfo(int downloadId, long index);

    c queryLatest(int downloadId, long fileHash);

}
