/*
 * Base for cache trimmers. clean wraps a CleanTask in a PriorityFutureTask and submits it to the
 * executor's backup queue, so trimming runs off the caller's thread. The task touches the given
 * file, lists the files in that file's parent directory and hands the list to the subclass's
 * trimFiles. trimFiles then decides what to delete using the two quota hooks. getCachedFile scans
 * one directory for an exact name match.
 */
package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityFutureTask;
import com.bytedance.sdk.openadsdk.executor.PriorityTask;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class CacheCleaner implements Cleaner {

    @Override
    public void clean(File path) {
        // The outer PriorityTask reuses the inner task's priority so the executor orders it the
        // same way; running it invokes CleanTask.call on the executor thread.
        PriorityFutureTask<Void> task = new PriorityFutureTask<Void>(new CleanTask(path), 1, 2);
        ExecutorManager.getInstance().submitBackup(new PriorityTask(task.getPriority()) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    public File getCachedFile(String fileName, File path) {
        return findFileByName(fileName, path);
    }

    class CleanTask implements Callable {

        private final File file;

        @Override
        public Object call() {
            return execute();
        }

        private CleanTask(File file) {
            this.file = file;
        }

        public Void execute() {
            cleanDirectory(file);
            return null;
        }

    }

    /**
     * A failed touch is only logged, so listing and trimming still go ahead; note the listing uses
     * root's parent directory, not root itself.
     */
    private void cleanDirectory(File root) {
        try {
            FileUtils.touch(root);
        } catch (Throwable throwable) {
            LogUtils.e(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""), throwable);
        }
        List<File> files = FileUtils.listFiles(root.getParentFile());
        trimFiles(files);
    }

    /**
     * Subclasses delete from the front of this list, so the order FileUtils.listFiles returns
     * decides which files go first.
     */
    protected abstract void trimFiles(List<File> files);

    /**
     * Checked once with the full totals before any deletion; returning true means nothing is
     * deleted.
     */
    protected abstract boolean isWithinQuota(long lengthTotal, int fileCount);

    /**
     * Checked after each deletion attempt with the running totals; returning true stops the loop.
     */
    protected abstract boolean isFileWithinQuota(File lastFile, long lengthTotal, int fileCount);

    /**
     * Returns the first listed file whose name equals fileName exactly, or null when the directory
     * lists nothing or nothing matches.
     */
    private File findFileByName(String fileName, File path) {
        List<File> files = FileUtils.listFiles(path);
        if (files != null && files.size() > 0) {
            for (File file : files) {
                if (file != null && fileName.equals(file.getName())) {
                    LogUtils.w(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt(""));
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Sums File.length over the list; an empty list gives 0.
     */
    long totalSize(List<File> files) {
        long sum = 0;
        for (File file : files) {
            sum += file.length();
        }
        return sum;
    }
}
