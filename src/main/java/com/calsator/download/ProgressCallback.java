package com.calsator.download;

/**
 * Called when the disk has too little room: may free some and call the Refreshable to go on.
 * Returns whether it took the case.
 */
public interface ProgressCallback {
    boolean onProgress(long freeBytes, long neededBytes, Refreshable task);
}
