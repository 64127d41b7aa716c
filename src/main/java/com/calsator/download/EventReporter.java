/*
 * Callback contract for reporting named download events, optionally with a value, task id,
 * download info and retry state, and for registering a further callback.
 */
package com.calsator.download;

import android.content.Context;

public interface EventReporter {
    void report(String eventName);
    void report(String eventName, int value);
    void report(String eventName, long taskId);
    void report(String eventName, long taskId, DownloadInfoProvider info, RetryState state);
    void reportTask(Context context, int taskId, TaskListener listener, DownloadInfo info);
    void addCallback(DownloadCallback2 callback);
}
