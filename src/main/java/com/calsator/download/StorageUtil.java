/*
 * Static helpers for a download engine. They read lengths and file names from HTTP responses,
 * build request header lists that end in a range value, and create, verify, move and delete
 * downloaded files. They also map any Throwable onto a DownloadException code and check process,
 * thread and network state. checkExistingFile and prepareDownload turn the temp file in the
 * record's temp dir into the target under savePath, verifying MD5 and moving through
 * moveFileSafely, which tries renameTo and falls back to safeMove and copyFile. prepareDownload
 * lets one call per download id run at a time, using runningTaskFlags and pendingCallbacks under
 * one monitor, and notifyCallbacks releases the id.
 */
package com.calsator.download;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.b.i;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.RangeMismatchException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;
import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.internal.http2.StreamResetException;

import org.json.JSONObject;

public class StorageUtil {
    /**
     * Log tag handed to DebugLog by every logging call in this class.
     */
    private static final String TAG;
    /**
     * Stays null until isMainProcess first runs, then holds that answer for the life of the
     * process, including a false computed when no process name could be found.
     */
    private static Boolean mainProcessCache;
    /**
     * Same lazy, never-reset cache as mainProcessCache, filled by isDownloaderProcess.
     */
    private static Boolean downloaderProcessCache;
    private static final Pattern rangePattern;
    /**
     * Filled by getProcessName; a null or empty value makes the next call look the name up again.
     */
    private static String cachedProcessName;
    /**
     * Download ids whose prepareDownload is in progress, holding only Boolean.TRUE; this object's
     * monitor also guards pendingCallbacks, so both maps change together.
     */
    private static volatile SparseArray<Boolean> runningTaskFlags;
    /**
     * Listeners of prepareDownload calls that arrived while the same id was running;
     * notifyCallbacks answers them with the running call's outcome and then drops the list.
     */
    private static volatile SparseArray<List<TaskListener2>> pendingCallbacks;
    /**
     * Lowercase digits indexed by nibble value 0 to 15, so bytesToHex output is always lowercase.
     */
    private static final char[] HEX_DIGITS;
    /**
     * Compiled on first use by extractFileName and reused afterwards; fileNamePatternAlt below is
     * handled the same way.
     */
    private static Pattern fileNamePattern;
    private static Pattern fileNamePatternAlt;

    static {
        TAG = "";
        rangePattern = Pattern.compile(StringDecoder.decode(""));
        cachedProcessName = null;
        runningTaskFlags = new SparseArray<>();
        pendingCallbacks = new SparseArray<>();
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        fileNamePattern = null;
        fileNamePatternAlt = null;
    }

    /**
     * Writes two characters per byte, high nibble first, over the first length bytes only. For
     * example byte 0xAF gives value 175; 175 >> 4 is 10, giving 'a', and 175 & 15 is 15, giving
     * 'f', so the pair is "af". A length past the array end throws IndexOutOfBoundsException.
     */
    private static String bytesToHex(byte[] bytes, int length) {
        if (bytes == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        } else {
            if (length > bytes.length) {
                throw new IndexOutOfBoundsException();
            } else {
                char[] chars = new char[length * 2];
                int out = 0;

                for (int index = 0; index < length; ++index) {
                    // Masking turns the signed byte into 0 to 255; without it 0xAF would be -81,
                    // and -81 >> 4 would be a negative index into HEX_DIGITS.
                    int value = bytes[index] & 255;
                    chars[out++] = HEX_DIGITS[value >> 4];
                    chars[out++] = HEX_DIGITS[value & 15];
                }

                return new String(chars, 0, length * 2);
            }
        }
    }

    /**
     * Returns the header value parsed as a long, or -1 for a null response or a value that is not
     * a number. Only when the header is empty and FlagUtil.hasFlag(1) holds does it fall back to
     * getRangeLength. With the flag off, an empty or null header reaches Long.parseLong, which
     * throws NumberFormatException, so the result is -1.
     */
    public static long getContentLength(HttpResponse2 response) {
        if (response == null) {
            return -1L;
        } else {
            String header = response.getHeader(StringDecoder.decode(""));
            long length;
            if (TextUtils.isEmpty(header) && FlagUtil.hasFlag(1)) {
                length = getRangeLength(response);
            } else {
                try {
                    length = Long.parseLong(header);
                } catch (NumberFormatException ex) {
                    return -1L;
                }
            }

            return length;
        }
    }

    /**
     * Reads a second header and takes the pattern's groups 1 and 2 as inclusive start and end
     * offsets. For example start 0 and end 1023 give 1023 - 0 + 1 = 1024 bytes.
     */
    private static long getRangeLength(HttpResponse2 response) {
        if (response == null) {
            return -1L;
        } else {
            String header = response.getHeader(StringDecoder.decode(""));
            if (TextUtils.isEmpty(header)) {
                return -1L;
            } else {
                StringDecoder.decode("");

                try {
                    Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(header);
                    // No match returns -1; a non-numeric group or a missing group throws, and the
                    // catch below logs it and also returns -1.
                    if (matcher.find()) {
                        long start = Long.parseLong(matcher.group(1));
                        long end = Long.parseLong(matcher.group(2));
                        return end - start + 1L;
                    }
                } catch (Exception ex) {
                    DebugLog.warn(TAG, StringDecoder.decode("") + ex);
                }

                return -1L;
            }
        }
    }

    /**
     * Splits the value and parses only the second part, so any parts after it are ignored. Null
     * input, fewer than two parts, or a non-numeric second part give -1, and the last case is also
     * logged.
     */
    public static long parseContentLength(String value) {
        if (value == null) {
            return -1L;
        } else {
            String[] parts = value.split(StringDecoder.decode(""));
            if (parts.length >= 2) {
                try {
                    return Long.parseLong(parts[1]);
                } catch (NumberFormatException ex) {
                    StringBuilder message = new StringBuilder();
                    DebugLog.warn(TAG, message.append(StringDecoder.decode("")).append(value).toString());
                }
            }

            return -1L;
        }
    }

    /**
     * Tries the first pattern, then the alternate, and returns group 1 of the first match. Any
     * exception while compiling or matching is swallowed, so callers only ever see a name or null.
     */
    private static String extractFileName(String header) {
        if (header == null) {
            return null;
        } else {
            try {
                if (fileNamePattern == null) {
                    fileNamePattern = Pattern.compile(StringDecoder.decode(""));
                }

                Matcher matcher = fileNamePattern.matcher(header);
                if (matcher.find()) {
                    return matcher.group(1);
                }

                if (fileNamePatternAlt == null) {
                    fileNamePatternAlt = Pattern.compile(StringDecoder.decode(""));
                }

                matcher = fileNamePatternAlt.matcher(header);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            } catch (Exception ex) {
            }

            return null;
        }
    }

    /**
     * Takes the name from a response header and strips directory parts with lastPathSegment. When
     * that leaves nothing it falls back to md5Hex of source, which is itself null for a null or
     * empty source. response must be non-null, because getHeader is called on it directly.
     */
    public static String getFileName(HttpResponse2 response, String source) {
        String name = lastPathSegment(extractFileName(response.getHeader(StringDecoder.decode(""))));
        String result = name;
        if (TextUtils.isEmpty(name)) {
            result = md5Hex(source);
        }

        return result;
    }

    /**
     * Cuts after whichever of '/' or '\\' comes last; for example "a/b\\c.apk" yields "c.apk". A
     * trailing separator yields "", which getFileName treats as empty.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }

        String segment = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // Rejecting "." and ".." keeps the name from pointing at the directory itself or at its
        // parent.
        return ".".equals(segment) || "..".equals(segment) ? null : segment;
    }

    /**
     * Checks the arguments, makes sure dir exists as a directory, creates the file if it is
     * absent, and only then opens the writer with mode. Failures map to codes: 1021 for an empty
     * dir or name, 1035 for a path that is a directory, 1031 for a dir path held by a
     * non-directory, 1030 when mkdirs fails and 1036 for an IOException while creating.
     */
    public static DownloadFileWriter openFileWriter(String dir, String name, int mode) {
        try {
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
                throw new DownloadException(1021, new IOException(StringDecoder.decode("")));
            }

            File file = new File(dir, name);
            if (file.exists() && file.isDirectory()) {
                throw new DownloadException(1035, new IOException(String.format(StringDecoder.decode(""), dir, file.isDirectory())));
            }

            if (!file.exists()) {
                try {
                    File parent = new File(dir);
                    if (!parent.exists() || !parent.isDirectory()) {
                        if (parent.exists()) {
                            // A plain file sitting where the directory should be is deleted before
                            // the 1031 error is thrown.
                            parent.delete();
                            throw new DownloadException(1031, StringDecoder.decode(""));
                        }

                        if (!parent.mkdirs()) {
                            throw new DownloadException(1030, StringDecoder.decode(""));
                        }
                    }

                    // A false return, meaning the file already exists by now, is ignored; the
                    // writer opens whatever file is there.
                    file.createNewFile();
                } catch (IOException ex) {
                    throw new DownloadException(1036, ex);
                }
            }

            return new DownloadFileWriter(file, mode);
        } catch (Throwable thrown) {
            // Passes the same Throwable on unchanged, the checked DownloadException included, even
            // though this method declares no throws.
            throw rethrowUnchecked(thrown);
        }
    }

    // Links every chunk to its host chunk; chunks seen before their host wait until it shows up.
    public static List<DownloadChunk> buildChunkTree(List<DownloadChunk> chunks) {
        // Chunks for which isNotStarted() is true act as hosts, keyed by their index. A second
        // host with the same index replaces the first in this map, and children already linked to
        // the first stay with it.
        SparseArray<DownloadChunk> hosts = new SparseArray<>();
        // Non-host chunks whose host has not appeared yet, grouped by getStatus(), which this
        // method uses as the host's index.
        SparseArray<List<DownloadChunk>> waiting = new SparseArray<>();

        for (DownloadChunk chunk : chunks) {
            if (chunk == null) {
                continue;
            }

            if (chunk.isNotStarted()) {
                hosts.put(chunk.index, chunk);
                // Adopts every child queued earlier under this index. For example, given [B with
                // status 0, A with index 0], B is queued first; when A arrives, B's parent becomes
                // A and A.children becomes [B].
                List<DownloadChunk> children = waiting.get(chunk.index);
                if (children != null) {
                    for (DownloadChunk child : children) {
                        child.setParent(chunk);
                    }

                    // This replaces any children list the host already carried.
                    chunk.children = children;
                }
            } else {
                DownloadChunk host = hosts.get(chunk.getStatus());
                if (host != null) {
                    List<DownloadChunk> children = host.children;
                    if (children == null) {
                        children = new ArrayList<>();
                        host.children = children;
                    }

                    chunk.setParent(host);
                    children.add(chunk);
                } else {
                    List<DownloadChunk> pending = waiting.get(chunk.getStatus());
                    if (pending == null) {
                        pending = new ArrayList<>();
                        waiting.put(chunk.getStatus(), pending);
                    }

                    pending.add(chunk);
                }
            }
        }

        // SparseArray keeps its keys sorted, so hosts come out in ascending index order, whatever
        // order the input had.
        List<DownloadChunk> result = new ArrayList<>();
        for (int index = 0; index < hosts.size(); ++index) {
            result.add(hosts.get(hosts.keyAt(index)));
        }

        // Children whose host never appeared are left out of the result. When no host was found at
        // all, the input list is returned unchanged instead of an empty one.
        return !result.isEmpty() ? result : chunks;
    }

    public static String joinPath(String dir, String name) {
        // Joins dir, the platform separator and name through a format string; null when either
        // part is empty.
        return !TextUtils.isEmpty(dir) && !TextUtils.isEmpty(name) ? String.format(StringDecoder.decode(""), dir, File.separator, name) : null;
    }

    /**
     * The second value wins whenever it is non-empty: ("a", "b") gives "b", ("a", "") gives "a",
     * and two empty values give null.
     */
    public static String firstNonEmpty(String first, String second) {
        String result;
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
            result = null;
        } else if (!TextUtils.isEmpty(second)) {
            result = second;
        } else {
            result = first;
        }

        return result;
    }

    public static String quoteIfNotEmpty(String value) {
        // Its result names the temp file used by cleanupTask, checkExistingFile and
        // prepareDownload; an empty value gives null.
        return TextUtils.isEmpty(value) ? null : String.format(StringDecoder.decode(""), value);
    }

    /**
     * Sums getProgressBytes over all chunks; an empty list gives 0, while a null list or a null
     * element throws.
     */
    public static long totalLength(List<DownloadChunk> chunks) {
        long total = 0L;

        for (DownloadChunk chunk : chunks) {
            total += chunk.getProgressBytes();
        }

        return total;
    }

    /**
     * Deletes the target and the temp file, and for a record where isCompletedWithFile() holds
     * also its settings-named file and savePath. A null info does nothing.
     */
    public static void cleanupTask(DownloadRecord info) {
        if (info != null) {
            deleteFile(info.savePath, info.fileName);
            deleteFile(info.getTempDir(), quoteIfNotEmpty(info.fileName));
            if (info.isCompletedWithFile()) {
                cleanupTaskDirectory(info);
            }

        }
    }

    public static void cleanupTaskDirectory(DownloadRecord info) {
        if (info != null) {
            // Proceeds only when the record's settings hold the JSON object; without it nothing is
            // deleted here.
            JSONObject config = SettingsStore.get(info).getJSONObject(StringDecoder.decode(""));
            if (config != null) {
                String name = config.optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(name)) {
                    deleteFile(info.savePath, name);
                }

                // File.delete removes only an empty directory, so a savePath that still holds
                // other files is left in place.
                deleteDirectory(info.savePath);
            }
        }
    }

    /**
     * Acts only when the path is a directory; a failed delete has no effect on callers.
     */
    private static void deleteDirectory(String path) {
        StringBuilder message = new StringBuilder();
        message.append(StringDecoder.decode(""));
        message.append(Thread.currentThread());
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (dir.isDirectory() && !dir.delete()) {
                StringDecoder.decode("");
            }
        }

    }

    /**
     * Does nothing for an empty dir or name or a missing file. The result of delete is ignored, so
     * callers cannot tell whether the file went away.
     */
    public static void deleteFile(String dir, String name) {
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(name)) {
            File file = new File(dir, name);
            if (file.exists()) {
                StringBuilder message = new StringBuilder();
                message.append(StringDecoder.decode(""));
                message.append(dir);
                message.append(StringDecoder.decode(""));
                message.append(name);
                file.delete();
            }

        }
    }

    /**
     * True only for a non-null context, a non-empty permission and a result of 0, which is
     * PackageManager.PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean valid;
        if (context != null && !TextUtils.isEmpty(permission)) {
            valid = true;
        } else {
            valid = false;
        }

        boolean granted;
        if (valid) {
            if (context.checkCallingOrSelfPermission(permission) == 0) {
                granted = true;
            } else {
                granted = false;
            }
        } else {
            granted = false;
        }

        return granted;
    }

    public static boolean isDownloadComplete(DownloadRecord info) {
        // info must be non-null; its own skip flag and expected MD5 are passed on.
        return isFileComplete(info, info.skipFileCheck, info.md5);
    }

    /**
     * True only when the check is not skipped, both path parts are set, the file exists and
     * checkFileMd5 returns i.֏. A skipCheck of true therefore yields false, not true.
     */
    public static boolean isFileComplete(DownloadRecord info, boolean skipCheck, String expectedMd5) {
        if (!skipCheck && !TextUtils.isEmpty(info.savePath) && !TextUtils.isEmpty(info.fileName)) {
            try {
                File file = new File(info.savePath, info.fileName);
                if (file.exists() && checkFileMd5(info.savePath, info.fileName, expectedMd5) == i.֏) {
                    return true;
                }
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            }

            return false;
        }

        return false;
    }

    /**
     * An empty expected value returns i.֏ without touching the file. Otherwise a missing file
     * gives i.ؠ, an empty computed digest gives i.ހ, a mismatch gives i.ށ and a match gives i.֏.
     */
    public static i checkFileMd5(String dir, String name, String expectedMd5) {
        i result;
        if (TextUtils.isEmpty(expectedMd5)) {
            result = i.֏;
        } else {
            File file = new File(dir, name);
            if (!file.exists()) {
                result = i.ؠ;
            } else {
                String actualMd5 = FileMd5.compute(file);
                if (TextUtils.isEmpty(actualMd5)) {
                    result = i.ހ;
                } else if (!actualMd5.equals(expectedMd5)) {
                    result = i.ށ;
                } else {
                    result = i.֏;
                }
            }
        }

        return result;
    }

    /**
     * Returns the bytes free to this app on the file system that holds path. An
     * IllegalArgumentException, which StatFs throws for a bad path, becomes 1050; any other
     * Throwable becomes 1052.
     */
    public static long getAvailableSpace(String path) throws DownloadException {
        try {
            StatFs stat = new StatFs(path);
            long available;
            if (Build.VERSION.SDK_INT >= 18) {
                available = stat.getAvailableBytes();
            } else {
                // Both factors are cast to long before multiplying. For example 2,000,000 blocks
                // of 4096 bytes make 8,192,000,000, which would overflow an int product.
                available = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
            }

            return available;
        } catch (IllegalArgumentException ex) {
            throw new DownloadException(1050, ex);
        } catch (Throwable ex) {
            throw new DownloadException(1052, ex);
        }
    }

    public static double bytesToMb(long bytes) {
        double value = (double) bytes;
        // Divides by 1,048,576, so 5,242,880 bytes give 5.0.
        return value / (1024.0D * 1024.0D);
    }

    /**
     * Chooses what to do from whether the temp and target files exist. A target whose checkMd5
     * passes is reported as success. While the manager's stored record for the id is moving, the
     * listener is handed to that record instead. A bad target is deleted, with 1037 if that fails.
     * Every other case goes on to the move at the end, which reports success or an error both to
     * the listener and to the stored record.
     */
    public static void checkExistingFile(DownloadRecord info, TaskListener2 listener) {
        StringBuilder startMessage = new StringBuilder();
        DebugLog.log(TAG, startMessage.append(StringDecoder.decode("")).append(info.getTargetFilePath()).toString());

        try {
            File tempFile = new File(info.getTempDir(), quoteIfNotEmpty(info.fileName));
            File targetFile = new File(info.savePath, info.fileName);
            DownloadManager2.getInstance(AppContext.getContext());
            // The manager's record for the same id, possibly null. Its moving state lets
            // concurrent callers share one move: a caller that finds it moving attaches its
            // listener and returns.
            DownloadRecord stored = DownloadManager2.getTaskInfo(info.getId());
            i verifyResult;
            if (!tempFile.exists()) {
                DebugLog.log(TAG, StringDecoder.decode(""));
                if (targetFile.exists()) {
                    DebugLog.log(TAG, StringDecoder.decode(""));
                    verifyResult = info.checkMd5();
                    if (verifyResult == i.֏) {
                        DebugLog.log(TAG, StringDecoder.decode(""));
                        listener.onSuccess();
                        return;
                    }

                    // A bad target with no move in progress falls through to the move below. With
                    // no temp file present, that move fails and reports 1038.
                    if (stored != null && stored.isMoving()) {
                        stored.addMovingListener(listener);
                        return;
                    }
                } else {
                    DebugLog.log(TAG, StringDecoder.decode(""));
                    if (stored != null && stored.isMoving()) {
                        stored.addMovingListener(listener);
                        return;
                    }
                }
            } else if (targetFile.exists()) {
                // Both files exist, so the target comes from an earlier finish; it is kept only
                // when its MD5 check passes.
                DebugLog.log(TAG, StringDecoder.decode(""));
                verifyResult = info.checkMd5();
                if (verifyResult == i.֏) {
                    DebugLog.log(TAG, StringDecoder.decode(""));
                    listener.onSuccess();
                    return;
                }

                if (stored != null && stored.isMoving()) {
                    stored.addMovingListener(listener);
                    return;
                }

                if (stored != null) {
                    stored.startMoving();
                }

                StringBuilder deleteMessage = new StringBuilder();
                deleteMessage.append(StringDecoder.decode("")).append(targetFile.getPath());
                // A target that cannot be deleted would block the move, so the method stops with
                // 1037, which names the verify result, and closes the stored record's move as
                // failed.
                if (!targetFile.delete()) {
                    DownloadException deleteError = new DownloadException(1037, StringDecoder.decode("") + verifyResult.name() + StringDecoder.decode(""));
                    listener.onError(deleteError);
                    if (stored != null) {
                        stored.finishMoving(false, deleteError);
                    }

                    return;
                }
            }

            if (stored != null) {
                stored.startMoving();
            }

            boolean failed;
            // Holds a DownloadException thrown by the move, such as 1053 from safeMove. A plain
            // false return leaves it null and a generic 1038 is built below.
            DownloadException moveError;
            try {
                failed = !moveFileSafely(tempFile, targetFile);
                moveError = null;
            } catch (DownloadException ex) {
                moveError = ex;
                failed = true;
            }

            if (failed) {
                if (moveError == null) {
                    boolean tempExists = tempFile.exists();
                    // The message carries both paths and whether the temp file still exists,
                    // telling a copy that never started apart from a half-finished one.
                    moveError = new DownloadException(1038, String.format(StringDecoder.decode(""), info.getTempDir(), quoteIfNotEmpty(info.fileName), info.savePath, info.fileName, tempExists));
                }

                listener.onError(moveError);
                if (stored != null) {
                    stored.finishMoving(false, moveError);
                    return;
                }
            } else {
                listener.onSuccess();
                if (stored != null) {
                    stored.finishMoving(true, null);
                    return;
                }
            }
        } catch (Throwable ex) {
            // Any other Throwable, for example from building a File with a null child, is reported
            // to the listener as 1038 with the throwable's text.
            StringBuilder errorMessage = new StringBuilder();
            DebugLog.log(TAG, errorMessage.append(StringDecoder.decode("")).append(ex.getMessage()).toString());
            listener.onError(new DownloadException(1038, buildErrorMessage(ex, StringDecoder.decode(""))));
            return;
        }

    }

    /**
     * Finishes a download by checking the target and temp files, verifying the temp file's MD5 and
     * moving it to the target. Each outcome goes to listener first and then to notifyCallbacks,
     * which answers queued callers and frees the id. Failures to delete a bad file can also be
     * reported through handler when it is non-null.
     */
    public static void prepareDownload(DownloadRecord info, JsonHandler handler, TaskListener2 listener) {
        StringBuilder startMessage = new StringBuilder();
        DebugLog.log(TAG, startMessage.append(StringDecoder.decode("")).append(info.getTargetFilePath()).toString());

        try {
            synchronized (runningTaskFlags) {
                // The check and the put share one synchronized block, so two callers for the same
                // id cannot both pass. The reference comparison works because only Boolean.TRUE is
                // ever stored.
                if (runningTaskFlags.get(info.getId()) == Boolean.TRUE) {
                    DebugLog.log(TAG, StringDecoder.decode(""));
                    List<TaskListener2> waiting = pendingCallbacks.get(info.getId());
                    if (waiting == null) {
                        waiting = new ArrayList<>();
                        pendingCallbacks.put(info.getId(), waiting);
                    }

                    // This caller gets no work of its own; its listener waits for notifyCallbacks
                    // from the call already running.
                    waiting.add(listener);
                    return;
                }

                StringBuilder runningMessage = new StringBuilder();
                DebugLog.log(TAG, runningMessage.append(StringDecoder.decode("")).append(info.getId()).toString());
                runningTaskFlags.put(info.getId(), Boolean.TRUE);
            }

            File tempFile = new File(info.getTempDir(), quoteIfNotEmpty(info.fileName));
            File targetFile = new File(info.savePath, info.fileName);
            boolean needsMove;
            i verifyResult;
            DownloadException error;
            if (targetFile.exists()) {
                DebugLog.log(TAG, StringDecoder.decode(""));
                // An existing target that passes checkMd5 ends the task at once as success.
                verifyResult = info.checkMd5();
                if (verifyResult == i.֏) {
                    DebugLog.log(TAG, StringDecoder.decode(""));
                    listener.onSuccess();
                    notifyCallbacks(info.getId(), true, null);
                    needsMove = false;
                } else {
                    // Without a temp file there is nothing to replace a bad target, so 1005 is
                    // reported. The delete below still runs, and if it fails only a 1038 report
                    // through handler follows.
                    if (!tempFile.exists()) {
                        String missingMessage = String.format(StringDecoder.decode(""), info.getTempDir(), quoteIfNotEmpty(info.fileName), info.savePath, info.fileName, verifyResult.name());
                        error = new DownloadException(1005, missingMessage);
                        listener.onError(error);
                        notifyCallbacks(info.getId(), false, error);
                        needsMove = false;
                    } else {
                        needsMove = true;
                    }

                    // When a move is pending, a target that cannot be deleted would block it, so
                    // 1037 is reported and the move is cancelled.
                    if (!targetFile.delete()) {
                        if (!needsMove) {
                            if (handler != null) {
                                error = new DownloadException(1038, StringDecoder.decode(""));
                                DownloadReporter2.report(handler, info, error, info.getStatus());
                            }
                        } else {
                            DownloadException deleteError = new DownloadException(1037, StringDecoder.decode("") + verifyResult.name() + StringDecoder.decode(""));
                            listener.onError(deleteError);
                            notifyCallbacks(info.getId(), false, deleteError);
                            needsMove = false;
                        }
                    }
                }
            } else if (tempFile.exists()) {
                // No target yet, so the temp file is the only candidate and goes straight to
                // verification and the move.
                needsMove = true;
            } else {
                // Neither file exists, so nothing can be finished and 1005 names both paths.
                error = new DownloadException(1005, String.format(StringDecoder.decode(""), info.getTempDir(), quoteIfNotEmpty(info.fileName), info.savePath, info.fileName));
                listener.onError(error);
                notifyCallbacks(info.getId(), false, error);
                needsMove = false;
            }

            if (needsMove) {
                // An empty expected MD5 skips hashing and counts as a match. Otherwise the result
                // is i.ހ when the digest could not be computed, i.ށ on a mismatch and i.֏ on a
                // match.
                String expectedMd5 = info.md5;
                if (!TextUtils.isEmpty(expectedMd5)) {
                    String actualMd5 = FileMd5.compute(tempFile);
                    if (TextUtils.isEmpty(actualMd5)) {
                        verifyResult = i.ހ;
                    } else if (!actualMd5.equals(expectedMd5)) {
                        verifyResult = i.ށ;
                    } else {
                        verifyResult = i.֏;
                    }
                } else {
                    verifyResult = i.֏;
                }

                if (verifyResult != i.֏) {
                    DownloadException verifyError = new DownloadException(1038, String.format(StringDecoder.decode(""), info.getTempDir(), quoteIfNotEmpty(info.fileName), info.savePath, info.fileName, verifyResult.name()));
                    listener.onError(verifyError);
                    notifyCallbacks(info.getId(), false, verifyError);
                    // A temp file that fails verification is deleted. When that delete fails and a
                    // handler exists, a separate 1038 report is sent.
                    if (!tempFile.delete() && handler != null) {
                        DownloadException deleteError = new DownloadException(1038, StringDecoder.decode(""));
                        DownloadReporter2.report(handler, info, deleteError, info.getStatus());
                    }

                } else {
                    boolean failed;
                    DownloadException moveError;
                    try {
                        // Uses the same rename-then-copy move as checkExistingFile. A thrown
                        // DownloadException is kept as the error, and a false return gets a 1038
                        // naming both paths.
                        failed = !moveFileSafely(tempFile, targetFile);
                        moveError = null;
                    } catch (DownloadException ex) {
                        moveError = ex;
                        failed = true;
                    }

                    if (failed) {
                        if (moveError == null) {
                            moveError = new DownloadException(1038, String.format(StringDecoder.decode(""), info.getTempDir(), quoteIfNotEmpty(info.fileName), info.savePath, info.fileName));
                        }

                        listener.onError(moveError);
                        notifyCallbacks(info.getId(), false, moveError);
                    } else {
                        listener.onSuccess();
                        notifyCallbacks(info.getId(), true, null);
                    }

                }
            }
        } catch (Throwable ex) {
            // This catch also calls notifyCallbacks. Without that, the id would stay marked as
            // running, and every later call for it would be queued and never answered.
            StringBuilder errorMessage = new StringBuilder();
            DebugLog.log(TAG, errorMessage.append(StringDecoder.decode("")).append(ex.getMessage()).toString());
            DownloadException error = new DownloadException(1038, buildErrorMessage(ex, StringDecoder.decode("")));
            listener.onError(error);
            notifyCallbacks(info.getId(), false, error);
            return;
        }

    }

    /**
     * Under the same monitor prepareDownload uses, each queued non-null listener gets onSuccess or
     * onError(error). The queue and the running flag are then removed, so the next call for the id
     * starts fresh. The listeners run while the monitor is held.
     */
    private static void notifyCallbacks(int downloadId, boolean success, DownloadException error) {
        synchronized (runningTaskFlags) {
            List<TaskListener2> waiting = pendingCallbacks.get(downloadId);
            if (waiting != null) {
                for (TaskListener2 waitingListener : waiting) {
                    if (waitingListener != null) {
                        if (success) {
                            waitingListener.onSuccess();
                        } else {
                            waitingListener.onError(error);
                        }
                    }
                }
            }

            StringBuilder message = new StringBuilder();
            DebugLog.log(TAG, message.append(StringDecoder.decode("")).append(downloadId).toString());
            pendingCallbacks.remove(downloadId);
            runningTaskFlags.remove(downloadId);
        }
    }

    /**
     * Within savePath, replaces fileName with the file named tempName. It does nothing for a null
     * info, an empty tempName, or a tempName equal to fileName. An existing target that cannot be
     * deleted gives 1037, and a false return from safeMove gives 1001 naming both paths.
     */
    public static void renameFile(DownloadRecord info, String tempName) throws DownloadException {
        if (info != null) {
            if (!TextUtils.isEmpty(tempName)) {
                if (!tempName.equals(info.fileName)) {
                    File source = new File(info.savePath, tempName);
                    File target = new File(info.savePath, info.fileName);
                    StringBuilder message = new StringBuilder();
                    message.append(StringDecoder.decode(""));
                    message.append(source.getPath());
                    message.append(StringDecoder.decode(""));
                    message.append(target.getPath());
                    if (target.exists() && !target.delete()) {
                        throw new DownloadException(1037, StringDecoder.decode(""));
                    }

                    // safeMove copies rather than renames, so the tempName file is still present
                    // after a successful call.
                    if (!safeMove(source, target)) {
                        String failMessage = String.format(StringDecoder.decode(""), info.savePath, tempName, info.savePath, info.fileName);
                        throw new DownloadException(1001, failMessage);
                    }
                }
            }
        }
    }

    private static boolean safeMove(File source, File target) throws DownloadException {
        try {
            // Returns false without copying when either file is null, the source is missing or a
            // directory, or both paths name the same file. Copying a file onto itself would
            // truncate it when the output stream opens.
            if (source != null && target != null && source.exists() && !source.isDirectory()
                    && !source.getCanonicalPath().equals(target.getCanonicalPath())) {
                File parent = target.getParentFile();
                // mkdirs also returns false when the directory already exists, so the isDirectory
                // test keeps that case from being treated as a failure.
                if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                    throw new DownloadException(1053, StringDecoder.decode("") + parent + StringDecoder.decode(""));
                }

                StringBuilder message = new StringBuilder();
                message.append(StringDecoder.decode(""));
                message.append(source.getPath());
                message.append(StringDecoder.decode(""));
                message.append(target.getPath());
                // An existing target that is not writable is deleted first; if that fails, the
                // IOException below goes to the Throwable catch.
                if (target.exists() && !target.canWrite() && !target.delete()) {
                    throw new IOException(StringDecoder.decode("") + target + StringDecoder.decode(""));
                }

                copyFile(source, target);
                return true;
            }

            return false;
        } catch (DownloadException ex) {
            // A DownloadException, such as 1053 above, passes through unchanged so its code is not
            // wrapped again.
            throw ex;
        } catch (Throwable ex) {
            // wrapException converts the throwable into a DownloadException and throws it in every
            // branch, so errors surface as exceptions rather than a false return.
            wrapException(ex, StringDecoder.decode(""));
            return false;
        }
    }

    @TargetApi(19)
    private static void copyFile(File source, File target) throws IOException {
        // A directory at the target path cannot be opened as an output file, so it is rejected
        // before any stream opens.
        if (target.exists() && target.isDirectory()) {
            throw new IOException(StringDecoder.decode("") + target + StringDecoder.decode(""));
        }

        try (FileInputStream input = new FileInputStream(source);
             FileChannel inputChannel = input.getChannel();
             FileOutputStream output = new FileOutputStream(target);
             FileChannel outputChannel = output.getChannel()) {
            // Copies through FileChannel.transferFrom in slices of at most 31,457,280 bytes. For
            // example a 70 MiB file takes slices of 30, 30 and 10 MiB.
            long size = inputChannel.size();
            long transferred;

            // Copies at most 30 MiB per transfer.
            for (long position = 0L; position < size; position += transferred) {
                long remaining = size - position;
                transferred = outputChannel.transferFrom(inputChannel, position, remaining > 31457280L ? 31457280L : remaining);
                // A zero-byte transfer ends the loop instead of spinning. Any shortfall is caught
                // by the length comparison below.
                if (transferred == 0L) {
                    break;
                }
            }
        }

        // The lengths are read after the try block has closed both channels, so a copy that came
        // up short raises an IOException naming both paths and both sizes.
        long sourceLength = source.length();
        long targetLength = target.length();
        if (sourceLength != targetLength) {
            throw new IOException(StringDecoder.decode("") + source + StringDecoder.decode("") + target
                    + StringDecoder.decode("") + sourceLength + StringDecoder.decode("") + targetLength);
        }

        // The copy takes the source's modification time, so it looks like the original file rather
        // than a new one.
        target.setLastModified(source.lastModified());
    }

    private static boolean moveFileSafely(File source, File target) throws DownloadException {
        StringBuilder message = new StringBuilder();
        message.append(StringDecoder.decode(""));
        message.append(source.getPath());
        message.append(StringDecoder.decode(""));
        message.append(target.getPath());
        // renameTo is tried first and only works within one file system; when it fails, the bytes
        // are copied with safeMove.
        boolean moved = source.renameTo(target);
        if (!moved) {
            moved = safeMove(source, target);

            try {
                message = new StringBuilder();
                message.append(StringDecoder.decode(""));
                message.append(source.getPath());
                message.append(StringDecoder.decode(""));
                message.append(target.getPath());
                // Runs after safeMove returns, whether it returned true or false. If safeMove
                // throws, this is skipped and the source stays.
                source.delete();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return moved;
    }

    public static boolean fileExists(String dir, String name) {
        // False for an empty dir or name; otherwise reports whether the joined path exists.
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(name)) {
            return (new File(dir, name)).exists();
        } else {
            return false;
        }
    }

    public static boolean isValidResponse(int statusCode, String value) {
        // With FlagUtil flag 16777216, which is 1 << 24, only 206 or 1 are accepted. Otherwise any
        // code of 400 or more is rejected, and below 400 the code must be 206 or 1, or value must
        // equal the fixed string. For example 200 with any other value gives false.
        if (FlagUtil.hasFlag(16777216)) {
            return statusCode == 206 || statusCode == 1;
        } else if (statusCode >= 400) {
            return false;
        } else {
            return statusCode == 206 || statusCode == 1 || StringDecoder.decode("").equals(value);
        }
    }

    /**
     * A null response counts as known. With flag 8, a header equal to a fixed string also marks
     * the length unknown; in both modes a getContentLength of -1 does.
     */
    public static boolean isContentLengthUnknown(HttpResponse2 response) {
        boolean unknown = false;
        if (response == null) {
            return false;
        } else if (FlagUtil.hasFlag(8)) {
            if (StringDecoder.decode("").equals(response.getHeader(StringDecoder.decode(""))) || getContentLength(response) == -1L) {
                unknown = true;
            }

            return unknown;
        } else {
            if (getContentLength(response) == -1L) {
                unknown = true;
            }

            return unknown;
        }
    }

    public static List<NameValuePair> buildRequestHeaders(List<NameValuePair> headers, String extraHeaderValue, DownloadChunk chunk) {
        // A chunk resumes from its downloaded bytes up to its endOffset.
        return buildRequestHeaders(headers, extraHeaderValue, chunk.getDownloadedBytes(), chunk.endOffset);
    }

    /**
     * Builds a new list and leaves headers untouched. It holds the caller's non-null pairs in
     * order, the extra header if the value is non-empty, a fixed pair, and last the range pair.
     * Duplicate names from the caller are kept as they are.
     */
    public static List<NameValuePair> buildRequestHeaders(List<NameValuePair> headers, String extraHeaderValue, long start, long end) {
        List<NameValuePair> result = new ArrayList<>();
        if (headers != null && headers.size() > 0) {
            for (NameValuePair header : headers) {
                if (header != null) {
                    result.add(header);
                }
            }
        }

        if (!TextUtils.isEmpty(extraHeaderValue)) {
            result.add(new NameValuePair(StringDecoder.decode(""), extraHeaderValue));
        }

        result.add(new NameValuePair(StringDecoder.decode(""), StringDecoder.decode("")));
        StringBuilder message = new StringBuilder();
        message.append(StringDecoder.decode(""));
        message.append(start);
        message.append(StringDecoder.decode(""));
        message.append(end);
        DebugLog.log(TAG, message.toString());
        String rangeValue;
        // An end of 0 means open-ended, so only the start is formatted: start 1024 with end 0
        // gives a one-value form, while 0 and 4095 give the two-value form.
        if (end == 0L) {
            rangeValue = String.format(StringDecoder.decode(""), String.valueOf(start));
        } else {
            rangeValue = String.format(StringDecoder.decode(""), String.valueOf(start), String.valueOf(end));
        }

        result.add(new NameValuePair(StringDecoder.decode(""), rangeValue));
        return result;
    }

    public static boolean isRetryableMissingFile(int status, String dir, String name) {
        // True only for status -3 when the joined file is missing.
        return status == -3 && !fileExists(dir, name);
    }

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
            if (manager == null) {
                return false;
            }

            NetworkInfo network = manager.getActiveNetworkInfo();
            // A missing or unavailable network gives false; type 1 is
            // ConnectivityManager.TYPE_WIFI.
            if (network == null || !network.isAvailable()) {
                return false;
            }

            return 1 == network.getType();
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
            if (manager == null) {
                return false;
            }

            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network == null) {
                return false;
            }

            // Uses isConnected rather than the isAvailable test in isWifiConnected, so a network
            // that is available but not yet connected gives false here.
            return network.isConnected();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Digests the text's bytes with the algorithm and charset named by the decoded strings and
     * hex-encodes the digest, two characters per byte. A null or empty text gives null, and any
     * exception, such as an unknown algorithm or charset, also gives null.
     */
    public static String md5Hex(String text) {
        try {
            if (text == null || text.length() == 0) {
                return null;
            }

            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
            digest.update(text.getBytes(StringDecoder.decode("")));
            byte[] hash = digest.digest();
            if (hash == null) {
                throw new NullPointerException(StringDecoder.decode(""));
            }

            return bytesToHex(hash, hash.length);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Looks up the cache first, then scans the running app processes for this pid, then falls back
     * to a file read by readProcessNameFromProc. Any exception in the scan, including a null
     * process list, moves on to the fallback. Whatever the fallback returns is cached, even null.
     */
    public static String getProcessName(Context context) {
        String cached = cachedProcessName;
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        } else {
            try {
                int pid = android.os.Process.myPid();
                ActivityManager manager = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
                if (manager != null) {
                    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                        if (process.pid == pid) {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + process.processName);
                            }

                            cachedProcessName = process.processName;
                            return cachedProcessName;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            cachedProcessName = readProcessNameFromProc();
            return cachedProcessName;
        }
    }

    /**
     * Builds the file path around this process's pid and reads characters until read() returns -1
     * at end of file or 0 at a NUL, so a NUL-terminated name stops at its terminator. Any
     * Throwable closes the reader and gives null.
     */
    private static String readProcessNameFromProc() {
        BufferedReader reader = null;
        String name;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(StringDecoder.decode("")
                    + android.os.Process.myPid() + StringDecoder.decode("")), StringDecoder.decode("")));
            StringBuilder builder = new StringBuilder();

            while (true) {
                int read = reader.read();
                if (read <= 0) {
                    break;
                }

                builder.append((char) read);
            }

            if (DebugLog.isDebugEnabled()) {
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + builder.toString());
            }

            name = builder.toString();
        } catch (Throwable ex) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception closeError) {
                }
            }

            return null;
        }

        try {
            reader.close();
        } catch (Exception ex) {
        }

        return name;
    }

    public static boolean isMainProcess() {
        if (mainProcessCache != null) {
            return mainProcessCache;
        } else {
            String name = getProcessName(AppContext.getContext());
            // True only when a name was found, it lacks the marker substring and it equals the
            // package name exactly. The first answer is cached.
            mainProcessCache = (name == null || !name.contains(StringDecoder.decode("")))
                    && name != null && name.equals(AppContext.getContext().getPackageName());
            return mainProcessCache;
        }
    }

    public static boolean isDownloadEnabled() {
        // All three must hold, checked in order, so the store's connection is queried only outside
        // the downloader process and when the service is available.
        return !isDownloaderProcess() && AppContext.isServiceAvailable() && ProxyFactory.getDao(true).isConnected();
    }

    public static boolean isDownloaderProcess() {
        if (downloaderProcessCache != null) {
            return downloaderProcessCache;
        } else {
            String name = getProcessName(AppContext.getContext());
            // The downloader process is the one named by the package name plus a fixed suffix; the
            // answer is cached after the first call.
            if (name != null && name.equals(AppContext.getContext().getPackageName() + StringDecoder.decode(""))) {
                downloaderProcessCache = Boolean.TRUE;
            } else {
                downloaderProcessCache = Boolean.FALSE;
            }

            return downloaderProcessCache;
        }
    }

    public static boolean isCurrentProcess(String processName) {
        // An empty name matches every process.
        if (TextUtils.isEmpty(processName)) {
            return true;
        }

        String current = getProcessName(AppContext.getContext());
        return current != null && current.equals(processName);
    }

    public static boolean isMainThread() {
        // A thread without a Looper has myLooper() null, so it is never taken for the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Keeps printable ASCII 32 to 126 and replaces every other char with its code through a format
     * string; for example a tab (9) or 'é' (233) is replaced. text must be non-null.
     */
    public static String escapeControlChars(String text) {
        StringBuilder builder = new StringBuilder();
        int length = text.length();

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            if (ch > 31 && ch < 127) {
                builder.append(ch);
            } else {
                builder.append(String.format(StringDecoder.decode(""), Integer.valueOf(ch)));
            }
        }

        return builder.toString();
    }

    private static boolean isTimeoutError(Throwable error) {
        if (error == null) {
            return false;
        } else {
            // throwableToString includes the class name, so these substring tests see the class
            // name as well as the message.
            String message = throwableToString(error);
            return error instanceof SocketTimeoutException
                    || !TextUtils.isEmpty(message) && (message.contains(StringDecoder.decode("")) || message.contains(StringDecoder.decode("")));
        }
    }

    private static boolean isForbiddenError(Throwable error) {
        if (error == null) {
            return false;
        } else {
            String message = throwableToString(error);
            if (error instanceof com.ss.android.socialbase.downloader.exception.c) {
                com.ss.android.socialbase.downloader.exception.c httpError = (com.ss.android.socialbase.downloader.exception.c) error;
                // A c whose a is 403 counts, as does one whose text holds the inner substring. Any
                // throwable whose text holds the outer substring also counts.
                if (httpError != null && httpError.a == 403 || !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""))) {
                    return true;
                }
            }

            return !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""));
        }
    }

    private static boolean isNetworkClosedError(Throwable error) {
        if (error == null) {
            return false;
        } else {
            String message = throwableToString(error);
            return !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""));
        }
    }

    private static boolean isStorageError(Throwable error) {
        if (error == null) {
            return false;
        } else {
            String message = throwableToString(error);
            return !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""));
        }
    }

    public static boolean isConnectionResetError(Throwable error) {
        if (error == null) {
            return false;
        } else {
            String message = throwableToString(error);
            return !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""));
        }
    }

    public static boolean isUnknownHostError(Throwable error) {
        if (error == null) {
            return false;
        } else {
            String message = throwableToString(error);
            return !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""));
        }
    }

    /**
     * True only for a c whose a is 412 or 416. wrapException builds such values for
     * connection-reset and unknown-host messages, so those count here as well.
     */
    public static boolean isRangeError(DownloadException error) {
        if (error instanceof com.ss.android.socialbase.downloader.exception.c) {
            com.ss.android.socialbase.downloader.exception.c httpError = (com.ss.android.socialbase.downloader.exception.c) error;
            if (httpError.a == 412 || httpError.a == 416) {
                return true;
            }
        }

        return false;
    }

    /**
     * Always throws, never returns. The first matching test wins, so the order decides the code: a
     * SocketTimeoutException meets isTimeoutError and becomes 1048 before wrapIoException sees it.
     * An existing DownloadException gets the prefix added to its message and is rethrown as the
     * same object.
     */
    public static void wrapException(Throwable error, String prefix) throws DownloadException {
        try {
            String safePrefix = "";
            if (!TextUtils.isEmpty(prefix)) {
                safePrefix = prefix;
            }

            if (error instanceof DownloadException) {
                DownloadException downloadError = (DownloadException) error;
                downloadError.message = safePrefix + StringDecoder.decode("") + downloadError.message;
                throw downloadError;
            }

            if (error instanceof SSLHandshakeException) {
                throw new DownloadException(1011, buildErrorMessage(error, safePrefix));
            }

            if (isTimeoutError(error)) {
                throw new DownloadException(1048, buildErrorMessage(error, safePrefix));
            }

            if (isConnectionResetError(error)) {
                // Connection-reset and unknown-host texts become c values with 412 and 416, which
                // isRangeError, needsRestartWithoutEtag and needsRestartFromStart then report as
                // true.
                throw new com.ss.android.socialbase.downloader.exception.c(1004, 412, buildErrorMessage(error, safePrefix));
            }

            if (isUnknownHostError(error)) {
                throw new com.ss.android.socialbase.downloader.exception.c(1004, 416, buildErrorMessage(error, safePrefix));
            }

            if (isForbiddenError(error)) {
                throw new DownloadException(1047, buildErrorMessage(error, safePrefix));
            }

            if (isNetworkClosedError(error)) {
                throw new DownloadException(1049, buildErrorMessage(error, safePrefix));
            }

            if (isStorageError(error)) {
                throw new DownloadException(1041, buildErrorMessage(error, safePrefix));
            }

            // Any other non-IOException becomes 1000; IOExceptions go on to the finer mapping.
            if (!(error instanceof IOException)) {
                throw new DownloadException(1000, buildErrorMessage(error, safePrefix));
            }

            wrapIoException((IOException) error, prefix);
        } catch (Throwable thrown) {
            // Lets the checked DownloadException built above leave unchanged, even though the try
            // block wraps the whole body.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Maps an IOException by subclass. Subclasses are tested before their parents:
     * ConnectException, NoRouteToHostException and PortUnreachableException before
     * SocketException, SocketTimeoutException before InterruptedIOException, and
     * SSLHandshakeException falls under SSLException. So NoRouteToHostException gives 1056, not
     * 1059. Anything left is 1006 when isRetryableIoError matches its text, else 1023.
     */
    private static void wrapIoException(IOException error, String prefix) throws DownloadException {
        String message = buildErrorMessage(error, prefix == null ? "" : prefix);
        if (error instanceof ConnectException) {
            throw new DownloadException(1041, message);
        } else if (error instanceof UnknownHostException) {
            throw new DownloadException(1055, message);
        } else if (error instanceof NoRouteToHostException) {
            throw new DownloadException(1056, message);
        } else if (error instanceof UnknownServiceException) {
            throw new DownloadException(1057, message);
        } else if (error instanceof PortUnreachableException) {
            throw new DownloadException(1058, message);
        } else if (error instanceof SocketTimeoutException) {
            throw new DownloadException(1048, message);
        } else if (error instanceof SocketException) {
            throw new DownloadException(1059, message);
        } else if (error instanceof HttpRetryException) {
            throw new DownloadException(1060, message);
        } else if (error instanceof ProtocolException) {
            throw new DownloadException(1061, message);
        } else if (error instanceof MalformedURLException) {
            throw new DownloadException(1062, message);
        } else if (error instanceof FileNotFoundException) {
            throw new DownloadException(1063, message);
        } else if (error instanceof InterruptedIOException) {
            throw new DownloadException(1064, message);
        } else if (error instanceof UnsupportedEncodingException) {
            throw new DownloadException(1065, message);
        } else if (error instanceof EOFException) {
            throw new DownloadException(1066, message);
        } else if (error instanceof StreamResetException) {
            throw new DownloadException(1067, message);
        } else if (error instanceof SSLException) {
            throw new DownloadException(1011, message);
        } else if (isRetryableIoError(error)) {
            throw new DownloadException(1006, message);
        } else {
            throw new DownloadException(1023, message);
        }
    }

    /**
     * Code 1006 is always retryable. Codes 1023, 1039, 1040, 1054 and 1064 count only when their
     * message holds the fixed substring, and so does a plain IOException's text. Everything else,
     * null included, is false.
     */
    public static boolean isRetryableIoError(Throwable error) {
        if (error == null) {
            return false;
        }

        if (error instanceof DownloadException) {
            DownloadException downloadError = (DownloadException) error;
            int code = downloadError.code;
            if (code == 1006) {
                return true;
            }

            if (code == 1023 || code == 1039 || code == 1040 || code == 1054 || code == 1064) {
                String message = downloadError.getMessage();
                return !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""));
            }
        } else if (error instanceof IOException) {
            String message = throwableToString(error);
            return !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""));
        }

        return false;
    }

    /**
     * A non-DownloadException is false. Only the 19 listed codes count, so for example 1064 from
     * InterruptedIOException and 1063 from FileNotFoundException are not retryable here.
     */
    public static boolean isRetryableError(Throwable error) {
        if (!(error instanceof DownloadException)) {
            return false;
        }

        int code = ((DownloadException) error).code;
        return code == 1055 || code == 1023 || code == 1041 || code == 1022 || code == 1048 || code == 1056 || code == 1057
                || code == 1058 || code == 1059 || code == 1060 || code == 1061 || code == 1067 || code == 1049 || code == 1047
                || code == 1051 || code == 1004 || code == 1011 || code == 1002 || code == 1013;
    }

    public static boolean canRetry(DownloadException error, DownloadRecord info) {
        int code = error.code;
        // The nine listed codes always allow a retry, whatever the record says.
        if (code != 1000 && code != 1032 && code != 1033 && code != 1034 && code != 1008 && code != 1026 && code != 1027 && code != 1044
                && code != 1020) {
            // Otherwise 1049, 1055 and 1006 never retry, nor does a null record. Every other code
            // retries only below 8,388,608 bytes (8 MiB). For example 1059 at 5 MiB retries, while
            // at 10 MiB it does not.
            return code != 1049 && code != 1055 && code != 1006 && info != null && info.getCurrentBytes() < 8388608L;
        }

        return true;
    }

    /**
     * A null prefix gives the throwable's text alone. An empty prefix, as wrapException may pass,
     * still adds the separator in front.
     */
    public static String buildErrorMessage(Throwable error, String prefix) {
        String message;
        if (prefix == null) {
            message = throwableToString(error);
        } else {
            StringBuilder builder = new StringBuilder();
            message = builder.append(prefix).append(StringDecoder.decode("")).append(throwableToString(error)).toString();
        }

        return message;
    }

    /**
     * A null throwable gives "", and a toString() that throws is printed and replaced by a fixed
     * text, so the result is never null.
     */
    public static String throwableToString(Throwable error) {
        String text;
        if (error == null) {
            text = "";
        } else {
            try {
                text = error.toString();
            } catch (Throwable ex) {
                ex.printStackTrace();
                text = StringDecoder.decode("");
            }
        }

        return text;
    }

    /**
     * Only the ordinals of h.ؠ and h.ހ map to those constants. Every other value, including h.֏'s
     * own ordinal and out-of-range numbers, gives h.֏.
     */
    public static h parseStatus(int ordinal) {
        h mode = h.֏;
        if (ordinal == h.ؠ.ordinal()) {
            mode = h.ؠ;
        } else if (ordinal == h.ހ.ordinal()) {
            mode = h.ހ;
        }

        return mode;
    }

    /**
     * A null array gives null. Keys are boxed and visited in SparseArray's ascending order.
     */
    public static <K> HashMap<Integer, K> toHashMap(SparseArray<K> array) {
        if (array == null) {
            return null;
        } else {
            HashMap<Integer, K> map = new HashMap<>();
            int size = array.size();

            for (int index = 0; index < size; ++index) {
                int key = array.keyAt(index);
                K value = array.valueAt(index);
                map.put(key, value);
            }

            return map;
        }
    }

    /**
     * Does nothing when either argument is null. Entries are added or overwritten and null keys
     * are skipped, while existing entries not in map stay. Null values are stored too.
     */
    public static <K> void copyToSparseArray(SparseArray<K> array, Map<Integer, K> map) {
        if (map != null) {
            if (array != null) {
                for (Integer key : map.keySet()) {
                    if (key != null) {
                        K value = map.get(key);
                        array.put(key, value);
                    }
                }

            }
        }
    }

    /**
     * A record with one chunk resumes at its current bytes. With more than one stored segment it
     * resumes at the smallest current bytes among segments not yet past their end, an endOffset of
     * 0 counting as open. For example (500, 999), (1200, 1999) and (2500, 2499) give 500, because
     * the third is past its end.
     */
    public static long getResumePosition(DownloadRecord info) {
        long minOffset = -1L;
        if (info == null) {
            return -1L;
        } else {
            List<DownloadChunk> chunks = AppContext.getTaskStore().getSegments(info.getId());
            int segmentCount = info.chunkCount;
            long position = 0L;
            if (segmentCount == 1) {
                position = info.getCurrentBytes();
            } else if (chunks != null && chunks.size() > 1) {
                if (chunks != null && !chunks.isEmpty()) {
                    minOffset = -1L;

                    for (DownloadChunk chunk : chunks) {
                        if (chunk != null && (chunk.getCurrentBytes() <= chunk.endOffset || chunk.endOffset == 0L) && (minOffset == -1L || minOffset > chunk.getCurrentBytes())) {
                            minOffset = chunk.getCurrentBytes();
                        }
                    }
                }

                // The -1 sentinel survives when no segment qualifies, and then the result stays 0.
                // A multi-chunk record with one stored segment or none also gives 0.
                if (minOffset >= 0L) {
                    position = minOffset;
                }
            }

            return position;
        }
    }

    public static long getCompletedBytes(DownloadRecord info) {
        long completed = 0L;
        if (info == null) {
            return 0L;
        } else {
            List<DownloadChunk> chunks = AppContext.getTaskStore().getSegments(info.getId());
            int segmentCount = info.chunkCount;
            boolean multiSegment;
            if (segmentCount > 1) {
                multiSegment = true;
            } else {
                multiSegment = false;
            }

            // Progress counts only when the temp file can be resumed. For a multi-chunk record the
            // stored segments must number exactly chunkCount before their progress is summed;
            // otherwise the result is 0.
            if (info.canResumeFromTempFile()) {
                if (multiSegment) {
                    if (chunks != null && segmentCount == chunks.size()) {
                        completed = totalLength(chunks);
                    }
                } else {
                    completed = info.getCurrentBytes();
                }
            }

            return completed;
        }
    }

    /**
     * The same reference, both null included, gives true, one null gives false, and unequal sizes
     * give false. Otherwise the two lists are compared as sets, using NameValuePair's own equals
     * and hashCode, which ignores order and counts of repeats: [a, a, b] and [a, b, b] compare
     * equal.
     */
    public static boolean isSameHeaders(List<NameValuePair> first, List<NameValuePair> second) {
        boolean same;
        if (first == second) {
            same = true;
        } else if (first != null && second != null) {
            if (first.size() != second.size()) {
                return false;
            } else {
                HashSet<NameValuePair> firstSet = new HashSet<>(first);
                HashSet<NameValuePair> secondSet = new HashSet<>(second);
                same = firstSet.equals(secondSet);
            }
        } else {
            same = false;
        }

        return same;
    }

    public static boolean isNoSpaceError(DownloadException error) {
        // Code 1051; error must be non-null.
        return error.code == 1051;
    }

    public static boolean isSuccessStatus(int statusCode) {
        // Code 0 is accepted alongside 200 and 201.
        return statusCode == 200 || statusCode == 201 || statusCode == 0;
    }

    public static boolean isPartialContentCode(int statusCode) {
        // A full 200 response is accepted here as well as 206.
        return statusCode == 206 || statusCode == 200;
    }

    public static boolean isUnknownLength(long length) {
        // -1 is the sentinel that getContentLength, getRangeLength and parseContentLength return
        // when no length is known.
        return length == -1L;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, and the cast disappears under erasure,
        // so the original throwable travels on as it was. Callers write throw rethrowUnchecked(x)
        // so the compiler sees the path end.
        throw (T) thrown;
    }
    /** The server refused the etag the request sent (412): start again without it. */
    public static boolean needsRestartWithoutEtag(Throwable error) {
        // True for every c whose a is 412, including the ones wrapException builds from
        // connection-reset messages.
        return error instanceof com.ss.android.socialbase.downloader.exception.c
                && ((com.ss.android.socialbase.downloader.exception.c) error).a == 412;
    }

    /** The server refused the range the request asked (416): start again from the first byte. */
    public static boolean needsRestartFromStart(Throwable error) {
        // True for every c whose a is 416, including the ones wrapException builds from
        // unknown-host messages.
        return error instanceof com.ss.android.socialbase.downloader.exception.c
                && ((com.ss.android.socialbase.downloader.exception.c) error).a == 416;
    }

    /** After this error the partial file can't be resumed. */
    public static boolean shouldResetFile(DownloadException error) {
        // Uses the same test as isRangeError, so it is true for a c whose a is 412 or 416.
        return isRangeError(error);
    }

    /** The disk has too little room for the download. */
    public static boolean isInsufficientSpaceError(DownloadException error) {
        // A RangeMismatchException counts as well as code 1051.
        return error instanceof RangeMismatchException || isNoSpaceError(error);
    }

    /** Copies of the chunks, for another engine's store. */
    public static List<DownloadChunk> copySegments(List<DownloadChunk> chunks) {
        // A null list gives an empty list, and null chunks are skipped.
        List<DownloadChunk> copies = new ArrayList<>();
        if (chunks == null) {
            return copies;
        }
        for (DownloadChunk chunk : chunks) {
            if (chunk == null) {
                continue;
            }
            android.os.Parcel parcel = android.os.Parcel.obtain();
            try {
                chunk.writeToParcel(parcel, 0);
                // Writing leaves the position at the end, so it is rewound to 0 before
                // createFromParcel reads the data back.
                parcel.setDataPosition(0);
                copies.add(DownloadChunk.CREATOR.createFromParcel(parcel));
            } finally {
                // Recycling in finally returns the parcel to the pool even when writing or reading
                // throws.
                parcel.recycle();
            }
        }
        return copies;
    }

    /** Both engines keep their records in the app's one data directory, so a task may move between them. */
    public static boolean isSharedMode() {
        // Always returns true; no state is consulted.
        return true;
    }
}
