/*
 * Keeps this process's crash-related state on disk and in memory, and mirrors parts of it into the
 * native layer through JNIBridge when nativeEnabled is set. Per-process file paths are built
 * lazily from the base directory plus an encoded process name, and cached in static fields.
 * ensureStateLoaded reads the previous state file and the session and lock files once;
 * getStateCodeA and getStateCodeB turn the resulting flags into numeric codes. Foreground changes
 * reach onForegroundChanged, including from the activity scan in handleTask 100, and it rewrites
 * the state file through flushStateFile, applyState and the queued task 101. Other methods run
 * work under a file lock, detect isolated processes and schedule an alarm that relaunches the
 * launch activity.
 */
package com.uc.crashsdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calsator.download.StringDecryptor;
import com.uc.crashsdk.a.a;
import com.uc.crashsdk.util.CrashCacheManager;
import com.uc.crashsdk.util.DispatchTask;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.ThreadDispatcher;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class CrashStateManager {

    /**
     * Lazily built path caches: each getter fills its field on the first call and returns that
     * same string afterwards, so a later change of CrashDebug.getBaseDir is not picked up.
     */
    private static String stateFilePath = null;
    private static String sessionFilePath = null;
    private static String lockFilePath = null;
    private static String flagFilePath = null;
    private static String markerFilePath = null;
    private static String timeFilePath = null;
    private static String rootDirPathCache = null;
    private static String logDirPathCache = null;
    private static String crashDirPathCache = null;
    private static String tempDirPathCache = null;
    private static String dumpDirPathCache = null;
    private static String snapshotFilePath = null;
    private static String backupFilePath = null;

    public static boolean foregroundEnabled = false;
    public static boolean crashEnabled = false;
    public static boolean debugMode = false;
    /**
     * When true, state goes to JNIBridge instead of the Java file handling; most methods here
     * branch on it.
     */
    public static boolean nativeEnabled = false;
    public static final Object sharedLock = new Object();
    public static boolean reportPending = false;
    public static boolean defaultEnabled = true;
    public static boolean anrEnabled = false;

    /**
     * Set by pause and cleared only by onForegroundChanged when the process comes to the
     * foreground; while set, nextStateSnapshot picks its paused value and onForegroundChanged
     * stops before any file work.
     */
    private static boolean paused = false;
    /**
     * Set by cleanupStaleFiles; once true, ensureStateLoaded returns without loading, so the
     * derived flags keep the false values cleanupStaleFiles gave them.
     */
    private static boolean stopped = false;
    /**
     * Volatile so the unsynchronized fast path in ensureStateLoaded sees the value written inside
     * stateLock.
     */
    private static volatile boolean initDone = false;
    /**
     * Flags derived from the previous state file and from the session, lock and flag files, filled
     * once by ensureStateLoaded.
     */
    private static boolean newSessionFlag = false;
    private static boolean recoveringFlag = false;
    private static boolean crashPendingFlag = false;
    private static boolean sessionFileExists = false;
    private static boolean lockFileExists = false;
    private static boolean dumpPendingFlag = false;
    private static final Object stateLock = new Object();
    private static String processNameHash = null;
    private static int stateFlags = 0;
    /**
     * Cache for hasPendingFlag; the first answer is kept for the life of the process.
     */
    private static boolean pendingChecked = false;
    private static boolean pendingResult = false;
    private static boolean reportEnabled = true;
    /**
     * Kept open between writes in the Java path, so each state update overwrites from offset 0
     * without reopening the file.
     */
    private static RandomAccessFile stateRandomFile = null;
    /**
     * Set by task 101 when the state file is missing; makes the next applyState reopen the file
     * (Java) or pass the rewrite flag to native, and is cleared by that write.
     */
    private static boolean forceRewrite = false;
    private static final Object fileLock = new Object();
    /**
     * Content of the last applied snapshot; flushStateFile compares the new content with it to
     * avoid rewriting the same value directly.
     */
    private static String lastStateWritten = null;
    /**
     * Marks a write that flushStateFile deferred, so task 101 writes even when the state file
     * exists.
     */
    private static boolean needsRetry = false;
    /**
     * Non-null while applyState is writing; volatile so flushStateFile and postStateTask on other
     * threads notice a write in flight.
     */
    private static volatile Object[] pendingState = null;
    /**
     * One reusable task for id 101, which lets ThreadDispatcher report whether it is already
     * queued and cancel it.
     */
    private static Runnable stateTask = new DispatchTask(101);
    /**
     * Ensures the session, lock and flag files are deleted only by the first flush of the process.
     */
    private static boolean staleCleaned = false;
    /**
     * Counter stamp of the newest applied snapshot; applyState drops any snapshot stamped lower.
     */
    private static long lastStateTime = 0;
    private static final Object snapshotLock = new Object();
    /**
     * Sequence number for snapshots, increased under snapshotLock; it orders writes and is not
     * wall time.
     */
    private static long snapshotCounter = 0;
    /**
     * everForeground stays true after the first foreground; inForeground follows the latest
     * reported change.
     */
    private static boolean everForeground = false;
    private static boolean inForeground = false;
    private static boolean lifecycleRegistered = false;
    /**
     * Wall time in milliseconds of the previous onForegroundChanged call; 0 until the first call.
     */
    private static long lastForegroundTime = 0;
    /**
     * Per-activity values written by the scan in handleTask 100 (2 or 1); weak keys let destroyed
     * activities be collected, and access is synchronized on the map itself.
     */
    static final WeakHashMap<Activity, Integer> activityStates = new WeakHashMap();
    static boolean activityScanDone = false;
    /**
     * Process name sent to native as setting 129 by syncProcessName; getProcessNameOrEmpty maps
     * null to an empty result.
     */
    static String processName = null;
    /**
     * mainCheckDone makes isMainProcess compute mainProcessFlag only once.
     */
    private static boolean mainCheckDone = false;
    private static boolean mainProcessFlag = false;
    private static boolean postInitFlag = false;
    /**
     * Result and guard for isIsolatedProcess, computed once under isolatedLock.
     */
    private static boolean isolatedFlag = false;
    private static boolean isolatedChecked = false;
    private static final Object isolatedLock = new Object();
    /**
     * Built once by scheduleRestartIntent and fired by scheduleAlarm; while null no relaunch can
     * be scheduled.
     */
    private static PendingIntent restartIntent = null;

    /**
     * Computes once and caches an encoded process name used as the per-process part of the state
     * file names, so processes of one app keep separate files in the same directory. An empty
     * process name gets a fixed decrypted value instead. Example: "com.app:x" is read from the
     * last byte back and becomes "X1PPA0MOC".
     */
    static String getProcessNameHash() {
        if (processNameHash != null) {
            return processNameHash;
        }
        String procName = SystemInfo.getProcessName();
        if (FileUtils.isEmpty(procName)) {
            processNameHash = StringDecryptor.decrypt("");
            return processNameHash;
        }

        // Names longer than 48 characters keep only the first 48 and record how many were dropped;
        // a 50-character name encodes 48 characters and later gets "2" appended.
        int suffixLen = 0;
        String trimmed = procName;
        if (procName.length() > 48) {
            suffixLen = procName.length() - 48;
            trimmed = procName.substring(0, 48);
        }

        // Encode the name in reverse: '.' -> '0', ':' -> '1', letters upper-cased, digits kept, others -> '2'
        StringBuilder sb = new StringBuilder();
        // Bytes come from the platform charset, so each byte of a multi-byte character falls
        // outside every tested range and is written as '2'.
        byte[] bytes = trimmed.getBytes();
        for (int i = bytes.length - 1; i >= 0; --i) {
            char ch = (char)bytes[i];
            if (ch == '.') {
                sb.append('0');
            } else if (ch == ':') {
                sb.append('1');
            } else if (ch >= 'a' && ch <= 'z') {
                // Adding 65 - 97 moves a lower-case letter to upper case, e.g. 'p' (112) becomes
                // 'P' (80).
                sb.append((char)(ch + 65 - 97));
            } else if (ch >= 'A' && ch <= 'Z') {
                sb.append(ch);
            } else if (ch >= '0' && ch <= '9') {
                sb.append(ch);
            } else {
                sb.append('2');
            }
        }
        // The appended count keeps names that share their first 48 characters but differ in length
        // from getting the same prefix.
        if (suffixLen > 0) {
            sb.append(String.valueOf(suffixLen));
        }
        processNameHash = sb.toString();
        return processNameHash;
    }

    /**
     * Joins the base directory, the encoded process name, a fixed decrypted part and the given
     * suffix, giving each process its own set of files in one directory.
     */
    private static String buildStatePath(String suffix) {
        return CrashDebug.getBaseDir() +
               getProcessNameHash() + 
               StringDecryptor.decrypt("") + 
               suffix;
    }

    /**
     * State file rewritten by applyState and read back at load time by readStateFileContent.
     */
    private static String getStateFilePath() {
        if (stateFilePath == null) {
            stateFilePath = buildStatePath(StringDecryptor.decrypt(""));
        }
        return stateFilePath;
    }

    static String getSessionFilePath() {
        if (sessionFilePath == null) {
            sessionFilePath = buildStatePath(StringDecryptor.decrypt(""));
        }
        return sessionFilePath;
    }

    private static String getLockFilePath() {
        if (lockFilePath == null) {
            lockFilePath = buildStatePath(StringDecryptor.decrypt(""));
        }
        return lockFilePath;
    }

    private static String getFlagFilePath() {
        if (flagFilePath == null) {
            flagFilePath = buildStatePath(StringDecryptor.decrypt(""));
        }
        return flagFilePath;
    }

    static String getMarkerFilePath() {
        if (markerFilePath == null) {
            markerFilePath = buildStatePath(StringDecryptor.decrypt(""));
        }
        return markerFilePath;
    }

    static String getSnapshotFilePath() {
        if (snapshotFilePath == null) {
            snapshotFilePath = buildStatePath(StringDecryptor.decrypt(""));
        }
        return snapshotFilePath;
    }

    static String getBackupFilePath() {
        if (backupFilePath == null) {
            backupFilePath = buildStatePath(StringDecryptor.decrypt(""));
        }
        return backupFilePath;
    }

    /** The file (XOR-coded) that holds the base URL of the stat uploads. */
    public static String getUrlFilePath() {
        return CrashDebug.getBaseDir() + "upload_url";
    }

    static String getRootDirPath() {
        if (rootDirPathCache == null) {
            rootDirPathCache = CrashDebug.getBaseDir() + StringDecryptor.decrypt("");
        }
        return rootDirPathCache;
    }

    public static String getLogDirPath() {
        if (logDirPathCache == null) {
            logDirPathCache = CrashDebug.getBaseDir() + StringDecryptor.decrypt("");
        }
        return logDirPathCache;
    }

    public static String getCrashDirPath() {
        if (crashDirPathCache == null) {
            crashDirPathCache = CrashDebug.getBaseDir() + StringDecryptor.decrypt("");
        }
        return crashDirPathCache;
    }

    static String getTempDirPath() {
        if (tempDirPathCache == null) {
            tempDirPathCache = CrashDebug.getBaseDir() + StringDecryptor.decrypt("");
        }
        return tempDirPathCache;
    }

    static String getDumpDirPath() {
        if (dumpDirPathCache == null) {
            dumpDirPathCache = CrashDebug.getBaseDir() + StringDecryptor.decrypt("");
        }
        return dumpDirPathCache;
    }

    public static String getAppDirPath() {
        return CrashDebug.getBaseDir() + StringDecryptor.decrypt("");
    }

    static String getBackupDirPath() {
        return CrashDebug.getBaseDir() + StringDecryptor.decrypt("");
    }

    /**
     * Returns the head of the state file as FileUtils.readFileTruncated gives it with a limit of
     * 8; ensureStateLoaded compares this result exactly against fixed decrypted values.
     */
    static String readStateFileContent() {
        String path = getStateFilePath();
        return FileUtils.readFileTruncated(new File(path), 8, false);
    }

    static boolean isStopped() {
        return stopped;
    }

    /**
     * Loads the previous run's state once per process, with double-checked locking on stateLock
     * and the volatile initDone. The state file content sets newSessionFlag and recoveringFlag by
     * exact comparison; the pending flag comes from leftover session or lock files, or, for a new
     * or recovering session without them, from hasPendingFlag, which then also sets
     * dumpPendingFlag. Loading is marked done even if the following flush throws.
     */
    private static void ensureStateLoaded() {
        // A stopped manager returns here without setting initDone, so every later call also
        // returns at once.
        if (initDone || stopped) {
            return;
        }
        synchronized (stateLock) {
            if (initDone) {
                return;
            }
            // The directory must exist before the state file is read here and written by the flush
            // below.
            ensureDirectory(CrashDebug.getBaseDir());
            String stateContent = readStateFileContent();
            File sessionFile = new File(getSessionFilePath());
            File lockFile = new File(getLockFilePath());
            newSessionFlag = StringDecryptor.decrypt("").equals(stateContent);
            recoveringFlag = StringDecryptor.decrypt("").equals(stateContent);
            sessionFileExists = sessionFile.exists();
            lockFileExists = lockFile.exists();
            // The first flushStateFile of a process deletes the session and lock files, so their
            // existence is read here before that flush runs.
            crashPendingFlag = sessionFileExists || lockFileExists;
            if (!crashPendingFlag && (newSessionFlag || recoveringFlag)) {
                crashPendingFlag = hasPendingFlag();
                dumpPendingFlag = crashPendingFlag;
            }
            try {
                // Flushing only after the flags are captured matters: flushStateFile deletes the
                // session, lock and flag files, and doing it first would erase what the flags are
                // read from.
                if (shouldDeferReport()) {
                    flushStateFile();
                }
            } catch (Throwable t) {
                FileUtils.logThrowable(t);
            }
            initDone = true;
        }
    }

    /**
     * Answers from native command 15 (true only when it returns 1) or from whether the flag file
     * exists, and caches the first answer, so later changes to the file or native state are not
     * seen.
     */
    static boolean hasPendingFlag() {
        if (!pendingChecked) {
            if (nativeEnabled) {
                pendingResult = JNIBridge.cmd(15) == 1L;
            } else {
                File flagFile = new File(getFlagFilePath());
                pendingResult = flagFile.exists();
            }
            pendingChecked = true;
        }
        return pendingResult;
    }

    /**
     * Stores the value and, with native enabled, sends it as native setting 30; pushFlagsToNative
     * sends the same setting again together with the state flags.
     */
    public static void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
        if (nativeEnabled) {
            JNIBridge.set(30, reportEnabled);
        }
    }

    /**
     * These getters run the one-time load first, so callers see loaded values unless
     * cleanupStaleFiles has stopped loading.
     */
    static boolean isNewSession() {
        ensureStateLoaded();
        return newSessionFlag;
    }

    static boolean isRecovering() {
        ensureStateLoaded();
        return recoveringFlag;
    }

    static boolean isCrashPending() {
        ensureStateLoaded();
        return crashPendingFlag;
    }

    private static boolean hasSessionFile() {
        ensureStateLoaded();
        return sessionFileExists;
    }

    private static boolean hasLockFile() {
        ensureStateLoaded();
        return lockFileExists;
    }

    private static boolean isDumpPending() {
        ensureStateLoaded();
        return dumpPendingFlag;
    }

    static boolean isPaused() {
        return paused;
    }

    /**
     * Stops state loading, clears every derived flag, and deletes from the base directory each
     * entry whose name ends with one of the listed suffixes or equals one of the listed names,
     * directories included. It finishes with flushStateFile, so the current state is written or
     * queued again.
     */
    public static void cleanupStaleFiles() {
        ensureDirectory(CrashDebug.getBaseDir());
        stopped = true;
        newSessionFlag = false;
        recoveringFlag = false;
        crashPendingFlag = false;
        sessionFileExists = false;
        lockFileExists = false;
        dumpPendingFlag = false;
        String[] stateSuffixes = new String[]{
            StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
            StringDecryptor.decrypt("")
        };
        String[] stateFileNames = new String[]{
            StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
            StringDecryptor.decrypt("")
        };
        // listFiles returns null when the directory cannot be listed; then nothing is deleted but
        // the flush still runs.
        File[] files = new File(CrashDebug.getBaseDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                boolean matched = false;
                for (String suffix : stateSuffixes) {
                    if (name.endsWith(suffix)) {
                        matched = true;
                        break;
                    }
                }
                // Exact names are checked only when no suffix matched, since one match is enough
                // to delete the entry.
                if (!matched) {
                    for (String stateName : stateFileNames) {
                        if (name.equals(stateName)) {
                            matched = true;
                            break;
                        }
                    }
                }
                if (matched) {
                    a.a(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + f.getPath());
                    FileUtils.deleteRecursively(f);
                }
            }
        }
        flushStateFile();
    }

    /**
     * Only the first call acts: it sets paused and, unless the process is isolated or SystemInfo
     * reports disabled, sends the flag to native and flushes a state with the paused value. paused
     * stays set in those skipped cases too, and only onForegroundChanged clears it.
     */
    public static void pause() {
        if (paused) {
            return;
        }
        paused = true;
        if (isIsolatedProcess()) {
            return;
        }
        if (SystemInfo.isDisabled()) {
            return;
        }
        ensureDirectory(CrashDebug.getBaseDir());
        syncPausedFlag();
        flushStateFile();
    }

    private static void syncPausedFlag() {
        if (nativeEnabled) {
            JNIBridge.set(26, paused);
        }
    }

    /**
     * Returns str with a fixed decrypted prefix; string concatenation turns a null str into the
     * text "null" rather than throwing.
     */
    public static String copyString(String str) {
        return StringDecryptor.decrypt("") + str;
    }

    /**
     * Writes the current snapshot unless its content equals the last written one or another write
     * is in flight; in those cases it sets needsRetry and queues task 101 so the write happens
     * later. The first call in a process also deletes the session, lock and flag files (the flag
     * through native command 16 when native is on), each in its own try so one failure does not
     * skip the others.
     */
    private static void flushStateFile() {
        if (!staleCleaned) {
            staleCleaned = true;
            try {
                new File(getSessionFilePath()).delete();
            } catch (Throwable t) {
                FileUtils.logThrowable(t);
            }
            try {
                new File(getLockFilePath()).delete();
            } catch (Throwable t) {
                FileUtils.logThrowable(t);
            }
            try {
                if (nativeEnabled) {
                    JNIBridge.cmd(16);
                } else {
                    new File(getFlagFilePath()).delete();
                }
            } catch (Throwable t) {
                FileUtils.logThrowable(t);
            }
        }
        // Every call draws a new counter value even when nothing is written, so any snapshot taken
        // later carries a larger stamp.
        Object[] current = nextStateSnapshot();
        if (current[0].equals(lastStateWritten) || pendingState != null) {
            needsRetry = true;
            postStateTask();
            return;
        }
        applyState(current);
    }

    /**
     * Posts stateTask on dispatcher queue 1 if it is not queued. If it is already queued, it is
     * cancelled and posted again only when no write is in flight or the current state differs from
     * the in-flight one.
     */
    private static void postStateTask() {
        if (!ThreadDispatcher.isPending(stateTask)) {
            ThreadDispatcher.postTask(1, stateTask);
            return;
        }
        Object[] pending = pendingState;
        if (pending == null || !nextStateSnapshot()[0].equals(pending[0])) {
            ThreadDispatcher.cancelTask(stateTask);
            ThreadDispatcher.postTask(1, stateTask);
        }
    }

    /**
     * Publishes the snapshot as pendingState and writes it under fileLock. A snapshot stamped
     * below lastStateTime is dropped, so a write that lost a race cannot overwrite newer content;
     * with lastStateTime 7, a snapshot stamped 5 is skipped. With native, any open Java handle is
     * closed and nativeChangeState writes, taking forceRewrite; otherwise the file is opened when
     * needed and the content written from offset 0.
     */
    private static void applyState(Object[] snapshot) {
        pendingState = snapshot;
        synchronized (fileLock) {
            String content = (String)snapshot[0];
            long time = (Long)snapshot[1];
            if (time < lastStateTime) {
                a.b(StringDecryptor.decrypt(""), String.format(Locale.US, StringDecryptor.decrypt(""), Long.valueOf(time), Long.valueOf(lastStateTime)));
                return;
            }
            lastStateTime = time;
            String path = getStateFilePath();
            if (nativeEnabled) {
                if (stateRandomFile != null) {
                    FileUtils.closeQuietly(stateRandomFile);
                    stateRandomFile = null;
                }
                boolean written = JNIBridge.nativeChangeState(path, content, forceRewrite);
                // forceRewrite applies to one write only, whether or not the native write
                // succeeded.
                forceRewrite = false;
                if (!written) {
                    a.a(StringDecryptor.decrypt("") + content);
                }
            } else {
                if (stateRandomFile == null || forceRewrite) {
                    if (stateRandomFile != null) {
                        FileUtils.closeQuietly(stateRandomFile);
                        stateRandomFile = null;
                    }
                    try {
                        stateRandomFile = new RandomAccessFile(path, StringDecryptor.decrypt(""));
                        stateRandomFile.seek(0L);
                        forceRewrite = false;
                    } catch (Exception e) {
                        FileUtils.logThrowable(e);
                    }
                }
                try {
                    stateRandomFile.write(content.getBytes());
                    // Seeking back to 0 after each write lets the next write start at the
                    // beginning of the kept-open file.
                    stateRandomFile.seek(0L);
                } catch (Exception e) {
                    FileUtils.logThrowable(e);
                }
            }
            // Recorded even when the write failed, so flushStateFile will not rewrite that same
            // content directly.
            lastStateWritten = content;
        }
        pendingState = null;
    }

    /**
     * Returns {content, counter}. The content is one of three fixed decrypted values, chosen by
     * paused first, then isBackgroundRecovering, then the default. The counter is increased under
     * snapshotLock, so each snapshot gets a distinct, growing stamp.
     */
    private static Object[] nextStateSnapshot() {
        Object[] value;
        synchronized (snapshotLock) {
            ++snapshotCounter;
            if (paused) {
                value = new Object[]{StringDecryptor.decrypt(""), snapshotCounter};
            } else if (isBackgroundRecovering()) {
                value = new Object[]{StringDecryptor.decrypt(""), snapshotCounter};
            } else {
                value = new Object[]{StringDecryptor.decrypt(""), snapshotCounter};
            }
        }
        return value;
    }

    static boolean ensureDataDir() {
        return ensureDirectory(CrashDebug.getBaseDir());
    }

    static boolean ensureTempDir() {
        return ensureDirectory(CrashDebug.getOtherDir());
    }

    /**
     * Creates the directory if it is missing; if the path exists but is not a directory, deletes
     * that entry and creates the directory. Returns true once that delete succeeds, and false only
     * when the path is neither a directory nor deletable, which includes a failed first mkdirs.
     */
    private static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir.isDirectory()) {
            return true;
        }
        a.a(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), null);
        if (dir.delete()) {
            dir.mkdirs();
            return true;
        }
        return false;
    }

    /**
     * True once the process has ever been in the foreground, or when hasCrashMarker finds no
     * marker.
     */
    static boolean shouldDeferReport() {
        return everForeground || !hasCrashMarker();
    }

    /**
     * Like shouldDeferReport but uses the current foreground state instead of the ever-foreground
     * one.
     */
    public static boolean isReportReady() {
        return inForeground || !hasCrashMarker();
    }

    /**
     * Records a foreground change and updates the stored state. Coming to the foreground clears
     * paused and tells native. The timestamp, flags and native foreground state are updated on
     * every call, but the state write, the first-foreground notification and task queueing run
     * only when not paused and neither isUiActive nor the isolated check holds.
     */
    public static void onForegroundChanged(boolean isForeground) {
        if (SystemInfo.isDisabled()) {
            return;
        }
        if (isForeground && paused) {
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
            CrashDebug.resetOverride();
            paused = false;
            syncPausedFlag();
        }
        // True when SystemInfo.isUiActive returns true or the process is isolated; either case
        // skips the long-absence task and all file work below.
        boolean exitedRecently = SystemInfo.isUiActive() || isIsolatedProcess();
        long now = System.currentTimeMillis();
        // Fires only on a background-to-foreground change after an earlier foreground, with more
        // than 1,800,000 ms (3600000 / 2) since the previous call; a gap of 2,000,000 ms posts
        // task 104 with a 1000 ms delay, while the first call ever cannot because
        // lastForegroundTime is still 0.
        if (everForeground && !inForeground && isForeground && lastForegroundTime != 0 && !exitedRecently && now - lastForegroundTime > 3600000 / 2) {
            ThreadDispatcher.postDelayedTask(1, new DispatchTask(104), 1000);
        }
        // Updated on every call, so the gap above is measured from the most recent change in
        // either direction.
        lastForegroundTime = now;
        inForeground = isForeground;
        if (isForeground) {
            everForeground = true;
        }
        if (nativeEnabled) {
            JNIBridge.nativeSetForeground(isForeground);
        }
        if (paused) {
            return;
        }
        if (exitedRecently) {
            return;
        }
        ensureStateLoaded();
        flushStateFile();
        if (isForeground) {
            AppInfo.setFlag(false);
            if (!lifecycleRegistered) {
                SystemInfo.notifyFirstForeground();
                lifecycleRegistered = true;
            }
        }
        // A still-set forceRewrite means a full rewrite is already due, so no extra task is
        // queued.
        if (!forceRewrite) {
            postStateTask();
        }
        SystemInfo.notifyForegroundChanged(isForeground);
    }

    /**
     * True while in the foreground and not paused; chooses the second content value in
     * nextStateSnapshot.
     */
    static boolean isBackgroundRecovering() {
        return inForeground && !paused;
    }

    /**
     * Casts the context to Application before the try, so another Context type throws
     * ClassCastException to the caller. Registers the lifecycle callbacks and, when CrashDebug
     * allows post-init, posts task 100 on queue 2 to scan activities that already exist. Returns
     * false only when registration throws.
     */
    public static boolean registerLifecycle(Context context) {
        Application app = (Application)context;
        try {
            app.registerActivityLifecycleCallbacks(new c());
        } catch (Throwable t) {
            FileUtils.logThrowable(t);
            return false;
        }
        if (CrashDebug.isPostInitEnabled()) {
            postInitTask();
        }
        return true;
    }

    /** Scans the activities once, so that those started before the tracker was registered are counted. */
    static void scanActivitiesOnce() {
        if (activityScanDone) {
            return;
        }
        // The flag is set before scanning, so a scan that fails is not repeated.
        activityScanDone = true;
        handleTask(100);
    }

    static void postInitTask() {
        ThreadDispatcher.postTask(2, new DispatchTask(100));
    }

    /**
     * Sends processName as native setting 129 only when native is enabled and a name is known.
     */
    static void syncProcessName() {
        if (!nativeEnabled || processName == null) {
            return;
        }
        JNIBridge.set(129, processName);
    }

    static String getProcessNameOrEmpty() {
        if (processName == null) {
            return "";
        }
        return processName;
    }

    /**
     * Runs the work for each DispatchTask id. 100 scans the activity records found by reflection
     * and passes a derived foreground value to onForegroundChanged; 101 writes the state if the
     * file is missing or a write was deferred; 102 queues 103, which deletes the flag file; 104
     * asks for an immediate report after a long absence, queues that deletion and notifies
     * SystemInfo in the main process. Unknown ids reach an assert that only fails when Java
     * assertions are enabled.
     */
    public static void handleTask(int taskId) {
        Object registry;
        switch (taskId) {
            case 100: // post init
                registry = findActivityStates();
                if (registry == null) {
                    return;
                }
                // readField logs and returns null on any failure, so a missing map ends the scan
                // quietly; a missing boolean field instead throws on unboxing and is caught below.
                Object statesMap = readField(registry, null, StringDecryptor.decrypt(""));
                if (statesMap == null) {
                    return;
                }
                try {
                    boolean changed = false;
                    boolean anyForeground = false;
                    Iterator<Map.Entry> it = ((Map) statesMap).entrySet().iterator();
                    while (it.hasNext()) {
                        Object activityRef = it.next().getValue();
                        if (activityRef != null) {
                            Activity activity = (Activity) readField(activityRef, null, StringDecryptor.decrypt(""));
                            if (activity != null) {
                                boolean resumed = (boolean) readField(activityRef, null, StringDecryptor.decrypt(""));
                                boolean started = (boolean) readField(activityRef, null, StringDecryptor.decrypt(""));
                                int stateValue;
                                synchronized (activityStates) {
                                    // Value 2 is stored when either flag read is true and 1
                                    // otherwise; only the 1 case sets anyForeground, which is the
                                    // value onForegroundChanged receives.
                                    if (resumed || started) {
                                        stateValue = 2;
                                    } else {
                                        anyForeground = true;
                                        stateValue = 1;
                                    }
                                    activityStates.put(activity, stateValue);
                                }
                            }
                        }
                        // Set for every entry, including ones skipped above, so an empty map is
                        // the only case that does not call onForegroundChanged.
                        changed = true;
                    }
                    if (!changed) break;
                    onForegroundChanged(anyForeground);
                    break;
                } catch (Throwable t) {
                    FileUtils.logThrowable(t);
                    break;
                }
            case 101: // state task
                try {
                    // A missing state file forces a full rewrite even when no write was deferred.
                    forceRewrite = !new File(getStateFilePath()).exists();
                    if (forceRewrite || needsRetry) {
                        applyState(nextStateSnapshot());
                        needsRetry = false;
                    }
                } catch (Throwable t) {
                    FileUtils.logThrowable(t);
                }
                break;
            case 102: // deferred delete
                // Task 102 does no deletion itself; it moves the work onto queue 1 as task 103.
                ThreadDispatcher.postTask(1, new DispatchTask(103));
                break;
            case 103:
                try {
                    FileUtils.deleteRecursively(new File(getFlagFilePath()));
                } catch (Throwable t) {
                    FileUtils.logThrowable(t);
                }
                break;
            case 104: // back in the foreground after a long background period
                CrashCacheManager.scheduleReportNow();
                handleTask(102);
                if (isMainProcess()) {
                    SystemInfo.onMainProcessResumed();
                }
                break;
            default:
                assert false;
        }
    }

    /**
     * Finds the object holding the activity records: first a field of Application and then a field
     * of that value, and if either is null, the result of a static no-argument method of a class
     * looked up by name. Returns null when every route fails.
     */
    private static Object findActivityStates() {
        Application app = (Application)FileUtils.getAppContext();
        Object ref = readField(app, Application.class, StringDecryptor.decrypt(""));
        if (ref != null) {
            Object localData = readField(ref, null, StringDecryptor.decrypt(""));
            if (localData != null) {
                return localData;
            }
        }
        try {
            Class lookupClass = Class.forName(StringDecryptor.decrypt(""));
            if (lookupClass == null) {
                return null;
            }
            Method method = lookupClass.getDeclaredMethod(StringDecryptor.decrypt(""));
            if (method == null) {
                return null;
            }
            method.setAccessible(true);
            return method.invoke(null);
        } catch (Throwable t) {
            FileUtils.logThrowable(t);
            return null;
        }
    }

    /**
     * Reads a field declared by name on searchClass, or on the target's runtime class when
     * searchClass is null; getDeclaredField does not search superclasses. Any failure is logged
     * and null returned, so callers cannot tell a null value from a missing field.
     */
    private static Object readField(Object target, Class searchClass, String name) {
        if (target == null) {
            return null;
        }
        Class cls = searchClass;
        if (cls == null) {
            cls = target.getClass();
        }
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable t) {
            FileUtils.logThrowable(t);
            return null;
        }
    }

    /**
     * Compares AppInfo.mainProcessName with the current process name once and caches the answer;
     * an empty main name counts as not main. Native setting 2 is sent only when the process is
     * main.
     */
    public static boolean isMainProcess() {
        if (!mainCheckDone) {
            boolean isMain = false;
            if (!FileUtils.isEmpty(AppInfo.mainProcessName) &&
                AppInfo.mainProcessName.equals(SystemInfo.getProcessName())) {
                isMain = true;
            }
            if (isMain) {
                mainProcessFlag = true;
                if (nativeEnabled) {
                    JNIBridge.set(2, true);
                }
            }
            mainCheckDone = true;
        }
        return mainProcessFlag;
    }

    /**
     * Sets the post-init flag and sends it to native as setting 34; it is never cleared here.
     */
    static void markPostInit() {
        postInitFlag = true;
        if (nativeEnabled) {
            JNIBridge.set(34, true);
        }
    }

    public static boolean isPostInit() {
        return postInitFlag;
    }

    /**
     * Maps the loaded flags to a code, testing recovering before new session: recovering gives 3
     * with a pending crash and 6 without, new session gives 2 or 5, and otherwise 4 with pending
     * and 1 without. A new session with a leftover lock file gives 2.
     */
    public static int getStateCodeA() {
        boolean pending = isCrashPending();
        if (isRecovering()) {
            if (pending) {
                return 3;
            } else {
                return 6;
            }
        }
        if (isNewSession()) {
            if (pending) {
                return 2;
            } else {
                return 5;
            }
        }
        if (pending) {
            return 4;
        }
        return 1;
    }

    /**
     * Tells which evidence set the pending flag, checked in the order session file, lock file,
     * dump pending: recovering gives 12, 14, 16 or 98, new session gives 11, 13, 15 or 97, and
     * anything else 1. A new session with both session and lock files gives 11 because the session
     * file is checked first.
     */
    public static int getStateCodeB() {
        boolean session = hasSessionFile();
        boolean lock = hasLockFile();
        boolean dump = isDumpPending();
        if (isRecovering()) {
            if (session) {
                return 12;
            }
            if (lock) {
                return 14;
            }
            if (dump) {
                return 16;
            }
            return 98;
        }
        if (isNewSession()) {
            if (session) {
                return 11;
            }
            if (lock) {
                return 13;
            }
            if (dump) {
                return 15;
            }
            return 97;
        }
        return 1;
    }

    /**
     * Replaces all flags at once and sends them to native.
     */
    public static void setStateFlags(int flags) {
        stateFlags = flags;
        pushFlagsToNative();
    }

    /**
     * Sends stateFlags as native setting 27 and reportEnabled as setting 30; does nothing without
     * native.
     */
    static void pushFlagsToNative() {
        if (nativeEnabled) {
            JNIBridge.nativeSet(27, stateFlags, StringDecryptor.decrypt(""), null);
            JNIBridge.set(30, reportEnabled);
        }
    }

    /**
     * True if any bit of mask is set; with flags 6, mask 4 gives true and mask 1 gives false.
     */
    public static boolean hasStateFlag(int mask) {
        return (stateFlags & mask) != 0;
    }

    /**
     * Runs task while holding the monitor of synchronizer and an exclusive lock on filePath, so
     * threads sharing the monitor and processes sharing the file take turns. The native path
     * returns false when the file cannot be opened, runs the task even if locking fails, and
     * unlocks only what it locked; task exceptions propagate. The Java path creates the file if
     * needed, runs the task even when opening or locking failed, and logs task exceptions,
     * returning false for them.
     */
    public static boolean lockAndRun(Object synchronizer, String filePath, DispatchTask task) {
        synchronized (synchronizer) {
            boolean result = false;
            if (nativeEnabled) {
                int fd = JNIBridge.nativeOpenFile(filePath);
                if (fd < 0) {
                    a.a(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + filePath, null);
                    return false;
                }
                try {
                    boolean locked = JNIBridge.nativeLockFile(fd, true);
                    try {
                        result = task.runForResult();
                    } finally {
                        if (locked) {
                            JNIBridge.nativeLockFile(fd, false);
                        }
                    }
                } finally {
                    JNIBridge.nativeCloseFile(fd);
                }
            } else {
                File file = new File(filePath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (Exception e) {
                        FileUtils.logThrowable(e);
                    }
                }
                RandomAccessFile raf = null;
                FileChannel channel = null;
                FileLock lock = null;
                try {
                    try {
                        raf = new RandomAccessFile(file, StringDecryptor.decrypt(""));
                    } catch (Exception e) {
                        FileUtils.logThrowable(e);
                    }
                    if (raf != null) {
                        try {
                            channel = raf.getChannel();
                        } catch (Exception e) {
                            FileUtils.logThrowable(e);
                        }
                    }
                    if (channel != null) {
                        try {
                            lock = channel.lock();
                        } catch (Exception e) {
                            FileUtils.logThrowable(e);
                        }
                    }
                    try {
                        try {
                            result = task.runForResult();
                        } finally {
                            if (lock != null) {
                                try {
                                    lock.release();
                                } catch (Exception e) {
                                    FileUtils.logThrowable(e);
                                }
                            }
                        }
                    } catch (Exception e) {
                        FileUtils.logThrowable(e);
                    }
                } finally {
                    FileUtils.closeQuietly(channel);
                }
            }
            return result;
        }
    }

    /**
     * Reads the head of a file at a fixed decrypted path, with a limit of 512, and looks for
     * either of two decrypted markers; a missing, unreadable or empty file counts as no marker.
     */
    private static boolean hasCrashMarker() {
        String content = FileUtils.readFileTruncated(new File(StringDecryptor.decrypt("")), 512, false);
        if (FileUtils.isEmpty(content)) {
            return false;
        }
        return content.contains(StringDecryptor.decrypt("")) || content.contains(StringDecryptor.decrypt(""));
    }

    /**
     * Computes once under isolatedLock and caches the answer for later calls.
     */
    public static boolean isIsolatedProcess() {
        if (!isolatedChecked) {
            synchronized (isolatedLock) {
                if (!isolatedChecked) {
                    isolatedFlag = checkUidRange();
                    isolatedChecked = true;
                }
            }
        }
        return isolatedFlag;
    }

    /**
     * Prefers the Boolean returned by a reflectively called no-argument method of
     * android.os.Process; if that fails or returns another type, falls back to the uid. The uid
     * modulo Android's per-user offset of 100000 must lie in 99000 to 99999, the isolated uid
     * range; uid 1099005 gives 99005 and true.
     */
    private static boolean checkUidRange() {
        try {
            Method method = android.os.Process.class.getDeclaredMethod(StringDecryptor.decrypt(""));
            if (method != null) {
                method.setAccessible(true);
                Object result = method.invoke(null);
                if (result != null && result instanceof Boolean) {
                    return ((Boolean)result).booleanValue();
                }
            }
        } catch (Throwable t) {
            FileUtils.logThrowable(t);
        }
        int uid = android.os.Process.myUid() % 100000;
        return uid >= 99000 && uid <= 99999;
    }

    /**
     * Builds once a PendingIntent for the app's launch activity with CLEAR_TOP and NEW_TASK, for
     * scheduleAlarm to fire. Skipped when the UI is active, in an isolated process, when already
     * built, or when the restart interval is negative. getLaunchIntentForPackage returns null for
     * a package without a launcher activity; addFlags then throws, which is logged and leaves
     * restartIntent null.
     */
    public static void scheduleRestartIntent() {
        if (SystemInfo.isUiActive() || isIsolatedProcess()) {
            return;
        }
        if (restartIntent != null) {
            return;
        }
        if (CrashDebug.getRestartIntervalSec() < 0) {
            return;
        }
        try {
            Context ctx = FileUtils.getAppContext();
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            restartIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } catch (Throwable t) {
            FileUtils.logThrowable(t);
        }
    }

    /**
     * Limits relaunches with a per-process time file holding the last allowed time in seconds. A
     * missing or unparsable file leaves -1, which allows a relaunch whenever the interval is not
     * negative; otherwise the gap must exceed CrashDebug's interval. With interval 60 and a stored
     * 1000, now 1061 allows and stores 1061, while now 1050 does not. When allowed it calls
     * d.a(true) and then scheduleAlarm.
     */
    static void checkAlarmState(Context context) {
        a.b(StringDecryptor.decrypt(""));
        if (context == null) {
            return;
        }
        if (timeFilePath == null) {
            timeFilePath = buildStatePath(StringDecryptor.decrypt(""));
        }
        String path = timeFilePath;
        File timeFile = new File(path);
        long lastRestart = -1;
        try {
            lastRestart = Long.parseLong(FileUtils.readFileHeader(timeFile));
        } catch (Throwable t) {
            FileUtils.logThrowable(t);
        }
        boolean allow = false;
        // Seconds, to match the value stored in the time file and the interval it is compared
        // with.
        long now = System.currentTimeMillis() / 1000;
        if (CrashDebug.getRestartIntervalSec() >= 0) {
            if (lastRestart <= 0 || now - lastRestart > (long)CrashDebug.getRestartIntervalSec()) {
                ensureDirectory(CrashDebug.getBaseDir());
                FileUtils.writeString(timeFile, String.valueOf(now));
                allow = true;
            }
        }
        a.b(StringDecryptor.decrypt("") + lastRestart + StringDecryptor.decrypt("") + now + StringDecryptor.decrypt("") + allow);
        if (!allow) {
            return;
        }
        try {
            d.a(true);
        } catch (Throwable t) {
            FileUtils.logThrowable(t);
        }
        scheduleAlarm();
    }

    /**
     * Sets a one-shot alarm 200 ms ahead that fires restartIntent; type 1 is AlarmManager.RTC, a
     * wall-clock alarm matching the currentTimeMillis trigger. Returns false when no intent has
     * been built or the call throws.
     */
    static boolean scheduleAlarm() {
        if (restartIntent == null) {
            a.a(StringDecryptor.decrypt(""));
            return false;
        }
        try {
            a.a(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            AlarmManager am = (AlarmManager)FileUtils.getAppContext().getSystemService(StringDecryptor.decrypt(""));
            long triggerAt = System.currentTimeMillis() + 200;
            am.set(1, triggerAt, restartIntent);
            return true;
        } catch (Throwable t) {
            FileUtils.logThrowable(t);
            return false;
        }
    }

}
