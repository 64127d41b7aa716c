/*
 * Keeps crash-SDK statistics as key/value records in text files under the data directory and sends
 * them upstream, encrypted, through writeEncrypted. Counters live in CacheFile records that are
 * serialized one per line and parsed back when a file is reread. Scheduling methods post
 * DispatchTask numbers 301–303, matching the cases in dispatchWrite, while file-locked work goes
 * through CrashStateManager.lockAndRun with numbers 351–354, matching the cases in dispatchTask.
 * Shared static state is the pending post values, the per-group records, the lazily built
 * type-name table and the upload base path, and each has its own lock object. In the flush and
 * merge paths a file is cleared after a send attempt, and if the send fails its records are
 * written back so that a later run retries.
 */
package com.uc.crashsdk.util;

import android.os.Build;
import android.os.Process;
import android.util.SparseArray;

import com.calsator.download.StringDecryptor;
import com.uc.crashsdk.AppInfo;
import com.uc.crashsdk.ReportScheduler;
import com.uc.crashsdk.CrashDebug;
import com.uc.crashsdk.CrashStateManager;
import com.uc.crashsdk.JNIBridge;
import com.uc.crashsdk.SystemInfo;
import com.uc.crashsdk.a.a;
import com.uc.crashsdk.a.b;
import com.uc.crashsdk.a.c;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class CrashCacheManager {
   /**
    * Guards the read-modify-write of the cache file in recordEvent and dispatchWrite case 302, and
    * is handed to lockAndRun by doFlush.
    */
   private static final Object cacheLock = new Object();
   /**
    * Extra pairs stored by putValue and copied into each newly created record by
    * applyPendingValues. Access is synchronized on the map itself.
    */
   private static final Map<String, String> postValueMap = new HashMap();
   /**
    * Number of distinct keys in postValueMap, capped at 20 by putValue. Nothing in this class
    * removes keys, so the count only grows.
    */
   private static int postValueCount = 0;
   /**
    * Per-group records built by recordStat and folded together in mergeFile. The map is cleared
    * once its content is sent or saved back to disk.
    */
   private static final Map<String, CrashCacheManager.CacheFile> cacheFileMap = new HashMap();
   private static final Object groupLock = new Object();
   private static final Object statLock = new Object();
   /**
    * Maps the int valueType codes of recordStat to record keys. It is filled on the first
    * recordStat call.
    */
   private static final android.util.SparseArray<String> typeNames = new android.util.SparseArray();
   /**
    * Ensures that writeAction 0 in case 302 does its work at most once per process.
    */
   private static boolean inited = false;
   /**
    * Set by a reason-1 flush in case 351, after which later reason-1 flushes return early.
    * isReportPending exposes it.
    */
   private static boolean dumpingCacheFile = false;
   private static final Object dirLock = new Object();
   /**
    * Base string of the upload target built in writeEncrypted. It is set by saveDirectory or
    * loaded lazily by getOrCreateDir.
    */
   private static String cachePath = null;

   /**
    * Emits one field as key, separator, value and terminator. serialize builds every record from
    * these, and parse splits lines using its own separator strings.
    */
   private static void appendPair(StringBuilder sb, String k, String v) {
      sb.append(k);
      sb.append(StringDecryptor.decrypt(""));
      sb.append(v);
      sb.append(StringDecryptor.decrypt(""));
   }

   /**
    * Persists a counter across processes by rereading the cache file, adding one to the given key
    * and to one fixed key, and rewriting the file without a header. Counts saturate as described
    * at increment.
    */
   static void recordEvent(String key) {
      synchronized(cacheLock) {
         File fileCache = new File(getCachePath());
         CrashCacheManager.CacheFile cacheFile = new CrashCacheManager.CacheFile(StringDecryptor.decrypt(""), true, true);
         String line = FileUtils.readFileAsString(fileCache);
         if (!FileUtils.isEmpty(line)) {
            cacheFile.parse(line);
         }

         cacheFile.increment(key, 1L);
         cacheFile.increment(StringDecryptor.decrypt(""), 1L);
         FileUtils.writeString(fileCache, cacheFile.serialize(false, false, false));
      }
   }

   /**
    * The delay is 700000 ms (about 11.7 minutes) once post-init is reached, otherwise 70000 ms.
    * Message 0 is the once-per-process update in case 302.
    */
   public static void scheduleUpload() {
      long timeoutMs = CrashStateManager.isPostInit() ? 700000L : 70000L;
      postMessage(0, timeoutMs);
   }

   /**
    * Message 2 adds one to two counters in case 302.
    */
   public static void scheduleFlush() {
      postMessage(2, 0L);
   }

   /**
    * Message 3 matches none of the increment branches in case 302, so it only rereads the file,
    * possibly uploads it, and rewrites it.
    */
   public static void scheduleCleanup() {
      postMessage(3, 0L);
   }

   /**
    * Only the main process posts. Queue 0 carries task 302 with the action code as its single
    * parameter.
    */
   private static void postMessage(int what, long delay) {
      if (CrashStateManager.isMainProcess()) {
         ThreadDispatcher.postDelayedTask(0, new DispatchTask(302, new Object[]{what}), delay);
      }
   }

   /**
    * At startup a reason-2 flush runs after 2 s and cache message 1 after 70 s.
    */
   public static void scheduleStartup() {
      postFileTask(2, 2000L);
      postMessage(1, 70000L);
   }

   public static boolean isReportPending() {
      return dumpingCacheFile;
   }

   /**
    * Nothing is queued when stats are disabled. Case 301 forwards the code to doFlush as its
    * reason.
    */
   private static void postFileTask(int msg, long delay) {
      if (CrashDebug.isStatsEnabled()) {
         ThreadDispatcher.postDelayedTask(1, new DispatchTask(301, new Object[]{msg}), delay);
      }
   }

   public static void scheduleReport() {
      postFileTask(1, 2000L);
   }

   /**
    * Reason 3 adds its own fixed field pair to the fresh record in case 351.
    */
   public static void scheduleReportNow() {
      postFileTask(3, 0L);
   }

   /**
    * Reason 4 sends only the stored records, with no fresh record prepended.
    */
   public static void scheduleReportImmediate() {
      postFileTask(4, 0L);
   }

   /**
    * Runs a reason-1 flush through lockAndRun directly instead of through ThreadDispatcher.
    */
   public static void flushReport(boolean ignoreCleanup) {
      doFlush(1, ignoreCleanup);
   }

   /**
    * Returns true, after logging the hint, only when native support is on, ignoreCleanup is false
    * and the native side reports a crash in progress. Callers then skip their file work. Passing
    * true always returns false.
    */
   public static boolean checkNativeCrashing(boolean ignoreCleanup, String hint) {
      if (CrashStateManager.nativeEnabled && !ignoreCleanup && JNIBridge.nativeIsCrashing()) {
         a.c(StringDecryptor.decrypt(""), new StringBuilder(StringDecryptor.decrypt("")).append(hint).toString());
         return true;
      } else {
         return false;
      }
   }

   private static void doFlush(int reason, boolean ignoreCleanup) {
      if (!checkNativeCrashing(ignoreCleanup, StringDecryptor.decrypt(""))) {
         // The same path expression is built in uploadCache, but this flush and the group merge
         // hand it to lockAndRun under different locks.
         String cacheFilePath = CrashDebug.getDataDir() + StringDecryptor.decrypt("");
         CrashStateManager.lockAndRun(cacheLock, cacheFilePath, new DispatchTask(351, new Object[]{cacheFilePath, reason}));
      }
   }

   static void dispatchWrite(int msg, Object[] params) {
      switch(msg) {
         case 301:
            // Cases 301 and 302 read params[0] as an Integer action code.
            assert params != null;

            doFlush((Integer)params[0], false);
            break;
         case 302:
            assert params != null;

            synchronized(cacheLock) {
               int writeAction = (Integer)params[0];
               // Action 0 is the once-per-process path, and inited makes repeat posts return at
               // once.
               if (writeAction == 0) {
                  if (inited) {
                     return;
                  }

                  inited = true;
               }

               // The whole update is skipped only when the run mode equals one fixed value and
               // state flag 0x10000000 is also set.
               if (!AppInfo.runMode.equals(StringDecryptor.decrypt("")) || !CrashStateManager.hasStateFlag(268435456)) {
                  File dumpFile = new File(getCachePath());
                  String line = FileUtils.readFileAsString(dumpFile);
                  CrashCacheManager.CacheFile cacheFile = new CrashCacheManager.CacheFile(StringDecryptor.decrypt(""), true, true);
                  if (!FileUtils.isEmpty(line)) {
                     cacheFile.parse(line);
                  }

                  // For action 0, a stored pid equal to the current pid means this process has
                  // already written the file, so nothing changes. Other actions always proceed.
                  if (writeAction != 0 || cacheFile.pid != Process.myPid()) {
                     if (writeAction == 0) {
                        cacheFile.increment(StringDecryptor.decrypt(""), 1L);
                        cacheFile.increment(StringDecryptor.decrypt(""), 1L);
                     } else if (writeAction == 1) {
                        cacheFile.increment(StringDecryptor.decrypt(""), 1L);
                     } else if (writeAction == 2) {
                        cacheFile.increment(StringDecryptor.decrypt(""), 1L);
                        cacheFile.increment(StringDecryptor.decrypt(""), 1L);
                     }

                     String dumpFilePath = SystemInfo.getReportTag();
                     long cacheVersion = cacheFile.timestamp;
                     // upload at most once every 8 hours
                     boolean intervalElapsed = false;
                     // A timestamp of 0 means the file has never been sent. For example, if the
                     // stored time is 3 hours ago, the gap is 10800000, which is below 28800000,
                     // so the counts are only saved.
                     if (cacheVersion == 0L || System.currentTimeMillis() - cacheVersion >= 28800000L) {
                        intervalElapsed = true;
                     }

                     // withReportCount true leaves out the timestamp and pid fields, so only the
                     // header and the counters are sent.
                     boolean dataSentSuccess = intervalElapsed && writeEncrypted(dumpFilePath, cacheFile.serialize(true, true, false));
                     // After a successful send the counters restart from empty, and the stored
                     // time and pid restart both the 8-hour window and the same-process check.
                     if (dataSentSuccess) {
                        cacheFile.values = new HashMap();
                        cacheFile.timestamp = System.currentTimeMillis();
                        cacheFile.pid = Process.myPid();
                     }

                     // withCurrentPid true stamps this process's pid even when nothing was sent,
                     // so later action-0 runs in other processes see a different pid and proceed.
                     FileUtils.writeString(dumpFile, cacheFile.serialize(false, false, true));
                  }
               }
            }
            break;
         case 303:
            uploadCache(false);
            break;
         default:
            assert false;
      }

   }

   /**
    * Returns the result that lockAndRun receives. Case 351 always returns true unless it is a
    * repeated reason-1 flush.
    */
   static boolean dispatchTask(int msg, Object[] params) {
      switch (msg) {
         case 351:
            assert params != null;

            String dumpFilePath = (String)params[0];
            int reason = (Integer)params[1];
            // Reason 1 runs at most once while dumpingCacheFile stays set.
            if (reason == 1) {
               if (dumpingCacheFile) {
                  return false;
               }

               dumpingCacheFile = true;
            }

            File dumpFile = new File(dumpFilePath);
            ArrayList<CrashCacheManager.CacheFile> cacheFiles = readRecords(dumpFile, StringDecryptor.decrypt(""), 100);
            if (reason != 4) {
               // The fresh record carries fields chosen by reason, then process name, main-process
               // marker and the pending values.
               CrashCacheManager.CacheFile cacheFile = new CrashCacheManager.CacheFile(StringDecryptor.decrypt(""), false, false);

               String keyName;
               String reportTypeName;
               if (reason == 1) {
                  cacheFile.put(StringDecryptor.decrypt(""), String.valueOf(CrashStateManager.getStateCodeA()));
                  keyName = StringDecryptor.decrypt("");
                  reportTypeName = String.valueOf(CrashStateManager.getStateCodeB());
                  cacheFile.put(keyName, reportTypeName);
               } else if (reason == 3) {
                  cacheFile.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                  keyName = StringDecryptor.decrypt("");
                  reportTypeName = StringDecryptor.decrypt("");
                  cacheFile.put(keyName, reportTypeName);
               } else if (reason == 2) {
                  keyName = StringDecryptor.decrypt("");
                  reportTypeName = StringDecryptor.decrypt("");
                  cacheFile.put(keyName, reportTypeName);
               }

               cacheFile.put(StringDecryptor.decrypt(""), SystemInfo.getProcessName());
               cacheFile.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(CrashStateManager.isMainProcess() ? "" : ""));
               applyPendingValues(cacheFile);
               // The fresh record goes first because buildContent attaches the header only to the
               // first record.
               cacheFiles.add(0, cacheFile);
            }

            if (!cacheFiles.isEmpty()) {
               StringBuilder content = buildContent(cacheFiles, true, false);
               boolean dataSentSuccess = writeEncrypted(SystemInfo.getReportTag(), content.toString());
               // The file is always cleared. If the send fails it is rewritten without a header,
               // and withCurrentPid has no effect here because these records are non-exclusive.
               FileUtils.clearFile(dumpFile);
               if (!dataSentSuccess) {
                  FileUtils.writeString(dumpFile, buildContent(cacheFiles, false, true).toString());
               }
            }
            return true;
         case 352:
            assert params != null;
            return mergeFile((String)params[0]);
         case 353:
            assert params != null;

            // params hold deviceId, userId and the two boolean flags in the order updateRecord
            // takes them.
            return updateRecord((String)params[0], (String)params[1], (Boolean)params[2], (Boolean)params[3]);
         case 354:
            assert params != null;

            // The stat file is cleared only after a successful send, so on failure its records
            // stay for the next upload.
            String statFilePath = (String)params[0];
            File statFile = new File(statFilePath);
            StringBuilder content = buildContent(readRecords(statFile, StringDecryptor.decrypt(""), 30), true, false);
            boolean dataSentSuccess = writeEncrypted(SystemInfo.getReportTag(), content.toString());
            if (dataSentSuccess) {
               FileUtils.clearFile(statFile);
            }
            return dataSentSuccess;
         default:
            return false;
      }
   }

   /**
    * Serializes records back to back. Only the first can get the header, but every record gets
    * withReportCount equal to needHeader. For example, three records with needHeader true give a
    * header line, then record 1, then records 2 and 3 each on its own line.
    */
   private static StringBuilder buildContent(Iterable<CrashCacheManager.CacheFile> cacheFiles, boolean needHeader, boolean needSuffix) {
      StringBuilder sb = new StringBuilder();
      boolean first = true;

      for (CrashCacheManager.CacheFile cacheFile : cacheFiles) {
         if (first) {
            sb.append(cacheFile.serialize(needHeader, needHeader, needSuffix));
            first = false;
         } else {
            sb.append(cacheFile.serialize(false, needHeader, needSuffix));
         }
      }

      return sb;
   }

   /**
    * Sets one field of a group's in-memory record, keyed through typeNames. Nothing happens when
    * stats are disabled.
    */
   public static void recordStat(String groupName, int valueType, int value) {
      if (!CrashDebug.isStatsEnabled()) {
         return;
      }
      synchronized (groupLock) {
         CrashCacheManager.CacheFile cacheFile = cacheFileMap.get(groupName);
         // Pending values are copied only when a group record is created, so later putValue calls
         // do not reach existing groups.
         if (cacheFile == null) {
            cacheFile = new CacheFile(StringDecryptor.decrypt(""), false, true);
            cacheFileMap.put(groupName, cacheFile);
            applyPendingValues(cacheFile);
         }
         synchronized (typeNames) {
            // The table is built lazily and only once, under its own lock, while groupLock is
            // already held.
            if (typeNames.size() == 0) {
               putTypeName(100, StringDecryptor.decrypt(""));
               putTypeName(102, StringDecryptor.decrypt(""));
               putTypeName(1, StringDecryptor.decrypt(""));
               putTypeName(2, StringDecryptor.decrypt(""));
               putTypeName(101, StringDecryptor.decrypt(""));
               putTypeName(3, StringDecryptor.decrypt(""));
               putTypeName(4, StringDecryptor.decrypt(""));
               putTypeName(7, StringDecryptor.decrypt(""));
               putTypeName(8, StringDecryptor.decrypt(""));
               putTypeName(27, StringDecryptor.decrypt(""));
               putTypeName(28, StringDecryptor.decrypt(""));
               putTypeName(9, StringDecryptor.decrypt(""));
               putTypeName(10, StringDecryptor.decrypt(""));
               putTypeName(29, StringDecryptor.decrypt(""));
               putTypeName(30, StringDecryptor.decrypt(""));
               putTypeName(31, StringDecryptor.decrypt(""));
               putTypeName(32, StringDecryptor.decrypt(""));
               putTypeName(11, StringDecryptor.decrypt(""));
               putTypeName(12, StringDecryptor.decrypt(""));
               putTypeName(40, StringDecryptor.decrypt(""));
               putTypeName(41, StringDecryptor.decrypt(""));
               putTypeName(42, StringDecryptor.decrypt(""));
               putTypeName(43, StringDecryptor.decrypt(""));
               putTypeName(13, StringDecryptor.decrypt(""));
               putTypeName(14, StringDecryptor.decrypt(""));
               putTypeName(15, StringDecryptor.decrypt(""));
               putTypeName(200, StringDecryptor.decrypt(""));
               putTypeName(16, StringDecryptor.decrypt(""));
               putTypeName(22, StringDecryptor.decrypt(""));
               putTypeName(23, StringDecryptor.decrypt(""));
               putTypeName(17, StringDecryptor.decrypt(""));
               putTypeName(18, StringDecryptor.decrypt(""));
               putTypeName(19, StringDecryptor.decrypt(""));
               putTypeName(20, StringDecryptor.decrypt(""));
               putTypeName(21, StringDecryptor.decrypt(""));
               putTypeName(24, StringDecryptor.decrypt(""));
               putTypeName(201, StringDecryptor.decrypt(""));
               putTypeName(25, StringDecryptor.decrypt(""));
               putTypeName(26, StringDecryptor.decrypt(""));
            }
         }

         String key = typeNames.get(valueType);
         // An unknown valueType is logged and its value dropped, but the group name is still
         // stored on the record.
         if (key == null) {
            String msg = new StringBuilder(StringDecryptor.decrypt("")).append(valueType).toString();
            a.a(StringDecryptor.decrypt(""), msg, null);
         }

         cacheFile.put(StringDecryptor.decrypt(""), groupName);
         if (key != null) {
            cacheFile.put(key, String.valueOf(value));
         }
      }
   }

   /**
    * Queue 1 with task 303, which runs uploadCache(false) in dispatchWrite.
    */
   public static void scheduleClearRecords() {
      if (!CrashDebug.isStatsEnabled()) {
         return;
      }
      ThreadDispatcher.postTask(1, new DispatchTask(303));
   }

   /**
    * Runs in two steps: group records merge and send under groupLock, then the stat file sends
    * under statLock. Both are skipped while a native crash is in progress.
    */
   public static void uploadCache(boolean ignoreCleanup) {
      if (!checkNativeCrashing(ignoreCleanup, StringDecryptor.decrypt(""))) {
         String cacheFilePath = CrashDebug.getDataDir() + StringDecryptor.decrypt("");
         CrashStateManager.lockAndRun(groupLock, cacheFilePath, new DispatchTask(352, new Object[]{cacheFilePath}));
         String statFilePath = getStatPath();
         CrashStateManager.lockAndRun(statLock, statFilePath, new DispatchTask(354, new Object[]{statFilePath}));
      }
   }

   /**
    * Loads stored group records, folds each into the in-memory record of the same group name or
    * adopts it, then sends all groups. Records without a group name are dropped. Always returns
    * true.
    */
   private static boolean mergeFile(String path) {
      File dumpedFile = new File(path);
      ArrayList<CacheFile> cacheFiles = readRecords(dumpedFile, StringDecryptor.decrypt(""), 30);
      Iterator iterator = cacheFiles.iterator();

      while(iterator.hasNext()) {
         CacheFile cacheFile = (CacheFile)iterator.next();
         String groupName = cacheFile.get(StringDecryptor.decrypt(""));
         if (!FileUtils.isEmpty(groupName)) {
            CacheFile mergeTarget = cacheFileMap.get(groupName);
            if (mergeTarget != null) {
               mergeTarget.merge(cacheFile);
            } else {
               cacheFileMap.put(groupName, cacheFile);
            }
         }
      }

      StringBuilder content = buildContent(cacheFileMap.values(), true, false);
      boolean dataSentSuccess = writeEncrypted(SystemInfo.getReportTag(), content.toString());
      FileUtils.clearFile(dumpedFile);
      // The in-memory map is cleared if the send succeeded or the write-back succeeded. If both
      // fail, the groups stay in memory for the next call.
      if (dataSentSuccess || FileUtils.writeString(dumpedFile, buildContent(cacheFileMap.values(), false, true).toString())) {
         cacheFileMap.clear();
      }

      return true;
   }

   /**
    * Returns false when stats are disabled, otherwise the result of updateRecord through
    * lockAndRun under statLock.
    */
   public static boolean addRecord(String deviceId, String userId, boolean needHeader, boolean needSuffix) {
      if (!CrashDebug.isStatsEnabled()) {
         return false;
      } else {
         String statPath = getStatPath();
         return CrashStateManager.lockAndRun(statLock, statPath, new DispatchTask(353, new Object[]{deviceId, userId, needHeader, needSuffix}));
      }
   }

   /**
    * Finds the stored record whose two identity fields concatenate to deviceId + userId, or
    * creates one with pending values. It then increments counters and rewrites the whole file
    * without a header.
    */
   private static boolean updateRecord(String deviceId, String userId, boolean needHeader, boolean needSuffix) {
      String statPath = getStatPath();
      File file = new File(statPath);
      ArrayList<CacheFile> cacheFiles = readRecords(file, StringDecryptor.decrypt(""), 30);
      CacheFile statFile = null;
      String key = deviceId + userId;
      Iterator iter = cacheFiles.iterator();

      while(iter.hasNext()) {
         CacheFile cacheFile = (CacheFile)iter.next();
         String cur = cacheFile.getOrEmpty(StringDecryptor.decrypt("")) + cacheFile.getOrEmpty(StringDecryptor.decrypt(""));
         if (key.equals(cur)) {
            statFile = cacheFile;
            break;
         }
      }

      if (statFile == null) {
         statFile = new CacheFile(StringDecryptor.decrypt(""), false, true);
         statFile.put(StringDecryptor.decrypt(""), deviceId);
         statFile.put(StringDecryptor.decrypt(""), userId);
         applyPendingValues(statFile);
         cacheFiles.add(statFile);
      }

      // One counter always goes up. The two flags each add one to a further counter.
      statFile.increment(StringDecryptor.decrypt(""), 1L);
      if (needHeader) {
         statFile.increment(StringDecryptor.decrypt("OUNV"), 1L);
      }

      if (needSuffix) {
         statFile.increment(StringDecryptor.decrypt(""), 1L);
      }

      StringBuilder sb = buildContent(cacheFiles, false, false);
      return FileUtils.writeString(file, sb.toString());
   }

   private static void putTypeName(int key, String typeName) {
      typeNames.put(key, typeName);
   }

   /**
    * Lines that fail to parse are dropped. Every record is built with tag as its expected name, so
    * parse rejects lines whose name field differs.
    */
   private static ArrayList<CacheFile> readRecords(File file, String tag, int count) {
      ArrayList<String> lines = FileUtils.readLines(file, count);
      ArrayList<CacheFile> cacheFiles = new ArrayList();
      Iterator iter = lines.iterator();

      while(iter.hasNext()) {
         String line = (String)iter.next();
         CacheFile cacheFile = new CacheFile(tag, false, false);
         boolean success = cacheFile.parse(line);
         if (success) {
            cacheFiles.add(cacheFile);
         }
      }

      return cacheFiles;
   }

   private static String getCachePath() {
      return CrashDebug.getDataDir() + StringDecryptor.decrypt("");
   }

   private static String getStatPath() {
      return CrashDebug.getDataDir() + StringDecryptor.decrypt("");
   }

   /**
    * Returns true without sending when plaintext is empty, which lets callers clear their files.
    * Otherwise it encrypts the body, builds a target from the base path, a digest suffix, the
    * timestamp, the tag and a flag, sends it with c.a, and judges success by a marker in the
    * response.
    */
   private static boolean writeEncrypted(String tag, String plaintext) {
      if (FileUtils.isEmpty(plaintext)) {
         return true;
      } else {
         boolean status = true;
         byte[] postData = plaintext.getBytes();

         try {
            // The 16-byte mix is filled in four 4-byte slices at offsets 0, 4, 8 and 12, each from
            // a separate source.
            byte[] mix = new byte[16];
            c.a(mix, 0, c.a());
            c.a(mix, 4, getKey());
            c.a(mix, 8, AppInfo.getKeyPart());
            c.a(mix, 12, ReportScheduler.getKeyBytes());
            byte[] encrypted = c.a(postData, mix);
            if (encrypted != null) {
               postData = encrypted;
            } else {
               status = false;
            }
         } catch (Throwable error) {
            status = false;
            FileUtils.logThrowable(error);
         }

         if (tag == null) {
            tag = StringDecryptor.decrypt("");
         }

         String reportRepeatFlagEx = StringDecryptor.decrypt("");
         if (CrashDebug.isDebugEnabled()) {
            reportRepeatFlagEx = StringDecryptor.decrypt("");
         }

         String timestamp = String.valueOf(System.currentTimeMillis());
         String cryptoStr = reportRepeatFlagEx + tag + timestamp + StringDecryptor.decrypt("");
         String digest = FileUtils.digestHex(cryptoStr);
         String url;
         if (digest == null) {
            url = null;
         } else {
            StringBuilder sb = new StringBuilder();
            sb.append(getOrCreateDir());
            sb.append(StringDecryptor.decrypt(""));
            // Only the last 8 characters of the hex digest go into the target.
            sb.append(digest.substring(digest.length() - 8, digest.length()));
            sb.append(StringDecryptor.decrypt(""));
            sb.append(timestamp);
            sb.append(StringDecryptor.decrypt(""));
            sb.append(tag);
            sb.append(StringDecryptor.decrypt(""));
            sb.append(reportRepeatFlagEx);

            // marks the body as encrypted
            if (status) {
               sb.append(StringDecryptor.decrypt(""));
            }

            url = sb.toString();
         }

         if (url == null) {
            return false;
         } else {
            // A null response, or one without the marker, counts as failure, and callers then keep
            // or rewrite their records.
            byte[] res = c.a(url, postData);
            if (res == null) {
               return false;
            } else {
               String resString = new String(res);
               return resString.contains(StringDecryptor.decrypt(""));
            }
         }
      }
   }

   /**
    * Scans at most the first two lines read from a fixed file for a marked line, strips a pattern
    * from it and parses the rest as a long. It returns 0 when no line matches or parsing fails.
    */
   private static long readTimestamp() {
      File file = new File(StringDecryptor.decrypt(""));
      ArrayList<String> lines = FileUtils.readLines(file, 2);
      Iterator iterator = lines.iterator();

      while(iterator.hasNext()) {
         String line = (String)iterator.next();
         if (line.contains(StringDecryptor.decrypt(""))) {
            try {
               line = line.replaceAll(StringDecryptor.decrypt(""), "");
               return Long.parseLong(line);
            } catch (NumberFormatException error) {
               FileUtils.logThrowable(error);
               return 0L;
            }
         }
      }

      return 0L;
   }

   /**
    * Supplies bytes 4 to 7 of the mix in writeEncrypted.
    */
   static byte[] getKey() {
      return new byte[]{0, 0, 0, 0};
   }

   /**
    * Replaces the upload base path and passes it, with a trailing newline, to b.a along with the
    * URL file path.
    */
   static void saveDirectory(String directory) {
      synchronized(dirLock) {
         cachePath = directory;
         String store = CrashStateManager.getUrlFilePath();
         String line = cachePath + "\n";
         b.a(store, line);
      }
   }

   /**
    * The emptiness check runs outside dirLock, and the value is loaded from the URL file, or a
    * default that differs in debug mode, inside it.
    */
   private static String getOrCreateDir() {
      if (FileUtils.isEmpty(cachePath)) {
         synchronized(dirLock) {
            String pathname = StringDecryptor.decrypt("");
            if (CrashDebug.isDebugEnabled()) {
               pathname = StringDecryptor.decrypt("");
            }

            String store = CrashStateManager.getUrlFilePath();
            String line = FileUtils.readFileOrDefault(store, pathname, true);
            cachePath = line;
         }
      }

      return cachePath;
   }

   /**
    * Copies every pending pair into the record under the map lock, overwriting any field of the
    * same key.
    */
   private static void applyPendingValues(CrashCacheManager.CacheFile cacheFile) {
      synchronized(postValueMap) {
         Iterator<String> keyIterator = postValueMap.keySet().iterator();

         while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            String value = (String)postValueMap.get(key);
            cacheFile.put(key, value);
         }

      }
   }

   /**
    * Prefixes the key and replaces characters in key and value, with an empty or null value stored
    * as "". Only 20 distinct keys are accepted: with 20 stored, a new key returns false, but
    * updating an existing key still returns true. A throw while rewriting, for example on a null
    * key, returns false.
    */
   public static boolean putValue(String key, String value) {
      try {
         key = new StringBuilder(StringDecryptor.decrypt("")).append(key.replaceAll(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""))).toString();
         value = FileUtils.isEmpty(value) ? "" : value.replaceAll(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
      } catch (Throwable error) {
         FileUtils.logThrowable(error);
         return false;
      }

      synchronized(postValueMap) {
         String existed = (String)postValueMap.get(key);
         if (existed == null) {
            if (postValueCount >= 20) {
               return false;
            }

            ++postValueCount;
         }

         postValueMap.put(key, value);
         return true;
      }
   }

   /**
    * One serializable record. exclusive enables the timestamp and pid fields in serialize and
    * parse, and writable is required by merge.
    */
   static final class CacheFile {
      private String name;
      long timestamp = 0L;
      int pid = 0;
      private boolean exclusive = false;
      private boolean writable = false;
      Map<String, String> values = new HashMap();

      CacheFile(String name, boolean exclusive, boolean writable) {
         this.name = name;
         this.exclusive = exclusive;
         this.writable = writable;
      }

      final void put(String key, String value) {
         this.values.put(key, value);
      }

      // a sum above 100 is replaced by the increment itself
      final void increment(String key, long incremental) {
         long old = this.getLong(key);
         long count = old + incremental;
         if (count <= 100L) {
            if (count < 0L) {
               incremental = 0L;
            } else {
               incremental = count;
            }
         }

         this.put(key, String.valueOf(incremental));
      }

      /**
       * Keys with one fixed prefix are copied over. Nonzero numeric values below 100, negatives
       * included, are added through increment, and values of 100 or more are skipped. When getLong
       * yields 0 the raw string is copied. A non-writable target logs and returns false.
       */
      final boolean merge(CrashCacheManager.CacheFile that) {
         if (!this.writable) {
            String msg = String.format(Locale.US, StringDecryptor.decrypt(""), this.name);
            a.a(StringDecryptor.decrypt(""), msg, null);
            return false;
         } else {
            Iterator keyIterator = that.values.keySet().iterator();

            while(keyIterator.hasNext()) {
               String key = (String)keyIterator.next();
               if (key.startsWith(StringDecryptor.decrypt(""))) {
                  this.put(key, that.get(key));
                  continue;
               }

               long value = that.getLong(key);
               if (value != 0L) {
                  if (value < 100L) {
                     this.increment(key, value);
                  }
                  continue;
               }

               this.put(key, that.get(key));
            }

            return true;
         }
      }

      final String get(String key) {
         return (String)this.values.get(key);
      }

      final String getOrEmpty(String key) {
         String value = this.get(key);
         return value == null ? "" : value;
      }

      /**
       * Turns the stored string into a long through FileUtils.parseLongSafe, so a missing key goes
       * through the same call as a stored one.
       */
      private long getLong(String key) {
         String value = this.get(key);
         return FileUtils.parseLongSafe(value);
      }

      /**
       * Builds one line, optionally preceded by a device and app header line. withReportCount true
       * suppresses the timestamp and pid fields, and withCurrentPid picks the live pid over the
       * stored one. Both affect only exclusive records.
       */
      final String serialize(boolean withHeader, boolean withReportCount, boolean withCurrentPid) {
         if (this.name == null) {
            return null;
         } else {
            StringBuilder sb = new StringBuilder();

            long timestamp;
            if (withHeader) {
               appendPair(sb, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
               appendPair(sb, StringDecryptor.decrypt(""), CrashDebug.getProductName());
               appendPair(sb, StringDecryptor.decrypt(""), AppInfo.sdkVersion);
               appendPair(sb, StringDecryptor.decrypt(""), Build.VERSION.RELEASE);
               appendPair(sb, StringDecryptor.decrypt(""), Build.BRAND);
               appendPair(sb, StringDecryptor.decrypt(""), Build.MODEL);
               appendPair(sb, StringDecryptor.decrypt(""), String.valueOf(Build.VERSION.SDK_INT));
               appendPair(sb, StringDecryptor.decrypt(""), SystemInfo.getCpuInfo());
               appendPair(sb, StringDecryptor.decrypt(""), SystemInfo.getRomInfo());
               timestamp = CrashCacheManager.readTimestamp();
               appendPair(sb, StringDecryptor.decrypt(""), String.valueOf(timestamp));
               String size;
               // 524288 is the smallest value that rounds to 1 below. For example, 3000000 / 1024
               // = 2929, plus 512 is 3441, and / 1024 gives 3.
               if (timestamp < 524288L) {
                  size = StringDecryptor.decrypt("");
               } else {
                  long mb = (timestamp / 1024L + 512L) / 1024L;
                  size = String.format(Locale.US, StringDecryptor.decrypt(""), mb);
               }
               appendPair(sb, StringDecryptor.decrypt(""), size);
               appendPair(sb, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
               appendPair(sb, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
               appendPair(sb, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
               appendPair(sb, StringDecryptor.decrypt(""), AppInfo.getSdkBuild());
               appendPair(sb, StringDecryptor.decrypt(""), CrashDebug.getAppName());
               appendPair(sb, StringDecryptor.decrypt(""), CrashDebug.getAppVersion());
               appendPair(sb, StringDecryptor.decrypt(""), CrashDebug.getAppSubversion());
               String status = StringDecryptor.decrypt(CrashStateManager.isReportReady() ? "" : "");
               appendPair(sb, StringDecryptor.decrypt(""), status);
               appendPair(sb, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
               sb.append("\n");
            }

            appendPair(sb, StringDecryptor.decrypt(""), this.name);
            Iterator keyIterator = this.values.keySet().iterator();

            while(keyIterator.hasNext()) {
               String key = (String)keyIterator.next();
               appendPair(sb, key, (String)this.values.get(key));
            }

            if (this.exclusive && !withReportCount) {
               // A zero timestamp or zero stored pid is left out of the line.
               if (this.timestamp != 0L) {
                  appendPair(sb, StringDecryptor.decrypt(""), String.valueOf(this.timestamp));
               }

               if (withCurrentPid) {
                  appendPair(sb, StringDecryptor.decrypt(""), String.format(Locale.US, StringDecryptor.decrypt(""), Process.myPid()));
               } else if (this.pid != 0) {
                  appendPair(sb, StringDecryptor.decrypt(""), String.format(Locale.US, StringDecryptor.decrypt(""), this.pid));
               }
            }

            sb.append("\n");
            return sb.toString();
         }
      }

      /**
       * Replaces this record's fields from one line only if the line's name field matches an
       * already set name. On a mismatch it returns false and leaves the object unchanged, and
       * empty input also returns false.
       */
      final boolean parse(String einfo) {
         if (FileUtils.isEmpty(einfo)) {
            return false;
         } else {
            String name = null;
            long timestamp = 0L;
            int pid = 0;
            HashMap values = new HashMap();
            Object lines = new HashMap();
            String[] parts = einfo.split(StringDecryptor.decrypt(""));
            int partCount = parts.length;

            String s_tmp;
            for(int partIndex = 0; partIndex < partCount; ++partIndex) {
               String line = parts[partIndex];
               // Parts of one character or less are skipped, and only parts that split into
               // exactly two pieces are kept. A repeated key keeps its last value.
               if (line.length() > 1) {
                  String[] pair = line.split(StringDecryptor.decrypt(""), 3);
                  if (pair.length == 2) {
                     s_tmp = pair[0];
                     String value = pair[1];
                     ((Map)lines).put(s_tmp, value);
                  }
               }
            }

            Iterator keyIterator = ((Map)lines).keySet().iterator();

            while(keyIterator.hasNext()) {
               String key = (String)keyIterator.next();
               s_tmp = (String)((Map)lines).get(key);
               if (key.equals(StringDecryptor.decrypt(""))) {
                  name = s_tmp;
               } else if (this.exclusive && key.equals(StringDecryptor.decrypt(""))) {
                  timestamp = FileUtils.parseLongSafe(s_tmp);
               } else if (this.exclusive && key.equals(StringDecryptor.decrypt(""))) {
                  pid = (int)FileUtils.parseLongSafe(s_tmp);
               } else {
                  ((Map)values).put(key, s_tmp);
               }
            }

            // A line without a name field yields a null name, so it is rejected whenever this
            // record already has a name.
            if (this.name != null && !this.name.equals(name)) {
               return false;
            } else {
               this.timestamp = timestamp;
               this.pid = pid;
               this.name = name;
               this.values = (Map)values;
               return true;
            }
         }
      }
   }
}
