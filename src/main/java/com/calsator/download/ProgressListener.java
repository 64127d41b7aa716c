package com.calsator.download;

/**
 * Told by the separate download process when a task's state changes (1: moved there, 2: dropped).
 */
public interface ProgressListener {
    void onStatusChanged(int taskId, int state);
}
