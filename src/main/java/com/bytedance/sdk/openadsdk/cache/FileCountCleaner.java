/*
 * Trims a cache directory by file count. Nothing is deleted while the count is at most maxCount;
 * otherwise files are deleted in list order until the remaining count is at most maxAttempts. With
 * limits 15 and 3, for example, a directory of 16 files is cut down to 3.
 */
package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.util.List;

public class FileCountCleaner extends CacheCleaner {

    /**
     * Both initial values are always replaced by the only constructor.
     */
    private int maxCount = 15;

    private int maxAttempts = 3;

    /**
     * Only the count limit is validated; a maxAttempts of 0 or below makes the loop try every file
     * in the list.
     */
    public FileCountCleaner(int maxFileCount, int maxAttempts) {
        if (maxFileCount <= 0) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }
        this.maxCount = maxFileCount;
        this.maxAttempts = maxAttempts;
    }

    @Override
    protected boolean isWithinQuota(long lengthTotal, int fileCount) {
        return fileCount <= maxCount;
    }

    @Override
    protected boolean isFileWithinQuota(File lastFile, long lengthTotal, int fileCount) {
        return fileCount <= maxAttempts;
    }

    @Override
    protected void trimFiles(List<File> files) {
        long lengthTotal = totalSize(files);
        int fileCount = files.size();
        boolean trimmed = isWithinQuota(lengthTotal, fileCount);
        if (trimmed) {
            return;
        }
        for (File file : files) {
            long fileLength = file.length();
            // A failed delete leaves fileCount unchanged, so the check below stays false and the
            // loop moves on to the next file.
            boolean deleted = file.delete();
            if (deleted) {
                fileCount--;
                lengthTotal -= fileLength;
                LogUtils.d(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") +
                                file + StringDecryptor.decrypt(""));
            } else {
                LogUtils.d(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + file + StringDecryptor.decrypt(""));
            }
            trimmed = isFileWithinQuota(file, lengthTotal, fileCount);
            if (trimmed) {
                break;
            }
        }
    }
}
