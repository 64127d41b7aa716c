/*
 * Runnable that clears a fixed list of eight SharedPreferences files and then asks
 * DownloadManager2 to restart each task held in the DownloadManager3 cache. Runs hold the
 * MainThreadRunner.class monitor, so they never overlap. Any Throwable ends the run silently,
 * leaving later files or tasks untouched.
 */
package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

final class CacheCleaner implements Runnable {
    final MainThreadRunner runner;

    CacheCleaner(MainThreadRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void run() {
        synchronized (MainThreadRunner.class) {
            try {
                String[] fileNames = {
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                };
                for (String fileName : fileNames) {
                    Context context = AppRuntime.getContext();
                    // Mode 0 is Context.MODE_PRIVATE; apply() writes asynchronously, so the
                    // cleared files may reach disk only after this returns.
                    SharedPreferences sp = context.getSharedPreferences(fileName, 0);
                    if (sp != null) {
                        sp.edit().clear().apply();
                    }
                }
                TaskStore taskStore = AppContext.getTaskStore();
                // Restarts happen only when the task store is a DownloadManager3; otherwise only
                // the preferences are cleared.
                if (taskStore instanceof DownloadManager3) {
                    DownloadManager3 manager = (DownloadManager3) taskStore;
                    SparseArray<DownloadRecord> tasks = manager.cache.tasks;
                    // Indexes the SparseArray from its end; null records are skipped.
                    for (int i = tasks.size() - 1; i >= 0; i--) {
                        DownloadRecord info = tasks.get(tasks.keyAt(i));
                        if (info != null) {
                            Context context2 = AppRuntime.getContext();
                            DownloadManager2.getInstance(context2);
                            DownloadManager2.restartTask(info.getId());
                        }
                    }
                }
            } catch (Throwable e) {
                return;
            }
        }
    }
}
