/*
 * Trims a cache directory by total byte size. If the listed files reach maxSize, files are deleted
 * in list order until the total falls below half of it, with progress logged in whole mebibytes.
 * getCachedFile always returns null, so this cleaner never reports a cached file.
 */
package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.util.List;

public class FileSizeCleaner extends CacheCleaner {

    /**
     * 80 << 20 = 83,886,080 bytes; protected and not final, so a subclass can change the limit.
     */
    protected long maxSize = 80 << 20;

    @Override
    protected boolean isWithinQuota(long lengthTotal, int fileCount) {
        return lengthTotal < maxSize;
    }

    @Override
    protected boolean isFileWithinQuota(File lastFile, long lengthTotal, int fileCount) {
        // Default stop point is 41,943,040 bytes, so a 90 MiB directory is cut until it is under
        // 40 MiB.
        return lengthTotal < maxSize / 2;
    }

    @Override
    public void trimFiles(List<File> files) {
        long lengthTotal = totalSize(files);
        LogUtils.d(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + (lengthTotal / 1024 / 1024) + StringDecryptor.decrypt(""));
        int fileCount = files.size();
        boolean trimmed = isWithinQuota(lengthTotal, fileCount);
        if (trimmed) {
            LogUtils.d(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + trimmed);
        } else {
            LogUtils.d(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + trimmed);
        }
        // When the directory is already under quota, the first iteration breaks here and nothing
        // is deleted.
        for (File file : files) {
            if (trimmed) {
                break;
            }
            LogUtils.d(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""));
            long fileLength = file.length();
            // A failed delete leaves lengthTotal unchanged, so the check below repeats with the
            // same total and the next file is tried.
            boolean deleted = file.delete();
            if (deleted) {
                fileCount--;
                lengthTotal -= fileLength;
                LogUtils.d(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("")
                                + (lengthTotal / 1024 / 1024) + StringDecryptor.decrypt(""));
            } else {
                LogUtils.w(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + file + StringDecryptor.decrypt(""));
            }
            trimmed = isFileWithinQuota(file, lengthTotal, fileCount);
            if (trimmed) {
                LogUtils.d(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + ((lengthTotal / 1024 / 1024)
                                + StringDecryptor.decrypt("") + (maxSize / 1024 / 1024) + StringDecryptor.decrypt("")
                                + trimmed));
                break;
            }
        }
    }

    @Override
    public File getCachedFile(String fileName, File path) {
        return null;
    }
}
