/*
 * Keeps per-process crash statistics counters in a text marker file, one key, separator and count
 * per line after a header naming the owning process, and moves them into memory for reporting.
 * Increments, collection and deletion of marker files are each wrapped in a DispatchTask with id
 * 751, 752 or 753 and run through CrashStateManager.lockAndRun with the shared lock c. The switch
 * in a(int, Object[]) maps those ids to the worker methods. Collection copies positive counts into
 * the per-process map b_3 and zeroes them in the file; a(boolean) then reports that map through
 * d.a and clears it, while b(boolean) clears it without reporting.
 */
package com.uc.crashsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.calsator.download.StringDecryptor;
import com.uc.crashsdk.a.a;
import com.uc.crashsdk.util.CrashCacheManager;
import com.uc.crashsdk.util.DispatchTask;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.ThreadDispatcher;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class f {
   /**
    * Counts collected from marker files, keyed by process name then stat id; guarded by its own
    * monitor and emptied when reported or discarded.
    */
   private static final Map<String, SparseIntArray> b_3 = new HashMap();
   /**
    * Lock object handed to CrashStateManager.lockAndRun for every marker-file task.
    */
   private static final Object c = new Object();
   /**
    * Stat id to key-string table filled once by e(); its monitor also serializes collection in
    * b(String).
    */
   private static final SparseArray<String> d_3 = new SparseArray();
   /**
    * Monitor for the once-only startup counting in d(boolean).
    */
   private static final Object e_3 = new Object();
   /**
    * Set once startup counters are recorded, so later calls to d(boolean) return at once.
    */
   private static boolean f_3 = false;

   /**
    * Shorthand that adds one to the counter for statType.
    */
   static void a(int statType) {
      a(statType, 1);
   }

   static void a(int statType, int delta) {
      // A zero delta would not change the file, so it is only logged and no task is posted.
      if(delta == 0) {
         String keyStr = StringDecryptor.decrypt("");
         a.b(keyStr + statType + StringDecryptor.decrypt(""));
      } else {
         String markerPath = CrashStateManager.getMarkerFilePath();
         // Id 751 carries the stat id and delta, which the dispatcher switch passes to b(int,
         // int).
         DispatchTask task = new DispatchTask(751, new Object[]{Integer.valueOf(statType), Integer.valueOf(delta)});
         a(markerPath, task);
      }

   }

   /**
    * Adds delta to the stored count for statType and rewrites the whole marker file; returns false
    * for an unknown stat id or a failed write. Example: a key line holding 2 with delta 1 is
    * rewritten as 3.
    */
   private static boolean b(int statType, int delta) {
      try {
         // A failure here is only logged; the update below is still attempted.
         CrashStateManager.ensureDataDir();
      } catch (Throwable t) {
         FileUtils.logThrowable(t);
      }

      try {
         String keyString = c(statType);
         // Ids missing from d_3 have no key, so nothing is written.
         if(keyString == null) {
            String detail = StringDecryptor.decrypt("") + statType;
            String tag = StringDecryptor.decrypt("");
            a.a(tag, detail, null);
            return false;
         } else {
            File file = new File(CrashStateManager.getMarkerFilePath());

            try {
               if(!file.exists()) {
                  file.createNewFile();
               }
            } catch (Throwable t) {
               FileUtils.logThrowable(t);
            }

            StringBuffer contentBuffer = a(file);
            // A missing or empty file gets the process header first, which b(String) later needs
            // to find the owning process name.
            if(FileUtils.isEmpty(contentBuffer)) {
               if(contentBuffer == null) {
                  contentBuffer = new StringBuffer();
               }

               // New file starts with a header naming the owning process
               contentBuffer.append(StringDecryptor.decrypt(""));
               contentBuffer.append(SystemInfo.getProcessName());
               contentBuffer.append(StringDecryptor.decrypt(""));
            }

            int currentCount = a(contentBuffer, keyString);
            // A negative delta can store a value below zero, which reads back as 0. Example:
            // stored 2 with delta -5 writes -3.
            int newCount = currentCount + delta;
            a(contentBuffer, keyString, newCount);
            return a(file, contentBuffer);
         }
      } catch (Throwable t) {
         FileUtils.logThrowable(t);
         return false;
      }
   }

   /**
    * Returns null when the file is missing or no buffer could be allocated. Only one read call is
    * made, so at most the buffer length, 1024 or 512 characters, is loaded.
    */
   private static StringBuffer a(File file) {
      if(!file.exists()) {
         return null;
      } else {
         char[] buf = d();
         if(buf == null) {
            String errorMsg = StringDecryptor.decrypt("");
            String tag = StringDecryptor.decrypt("");
            a.a(tag, errorMsg, null);
            return null;
         } else {
            StringBuffer contentBuffer = new StringBuffer();
            FileReader reader = null;

            try {
               reader = new FileReader(file);
               int len = reader.read(buf);
               if(len > 0) {
                  contentBuffer.append(buf, 0, len);
               }
            } catch (Exception ex) {
               FileUtils.logThrowable(ex);
            } finally {
               FileUtils.closeQuietly(reader);
            }

            return contentBuffer;
         }
      }
   }

   /**
    * Finds the first occurrence of keyStr, then the separator after it, and parses up to the next
    * newline or the end. Example: a line of key, separator and 7 yields 7; a missing key, missing
    * separator, non-numeric or negative value yields 0.
    */
   private static int a(StringBuffer content, String keyStr) {
      int keyIndex = content.indexOf(keyStr);
      if(keyIndex < 0) {
         return 0;
      } else {
         int equalsIndex = content.indexOf(StringDecryptor.decrypt(""), keyIndex + keyStr.length());
         if(equalsIndex < 0) {
            a.b(keyStr + StringDecryptor.decrypt(""));
            return 0;
         } else {
            int lineEnd = content.indexOf("\n", equalsIndex + 1);
            String valueStr = content.substring(equalsIndex + 1, lineEnd < 0?content.length():lineEnd);
            int result = 0;

            try {
               int parsed = Integer.parseInt(valueStr);
               if(parsed >= 0) {
                  result = parsed;
               }
            } catch (NumberFormatException ex) {
               FileUtils.logThrowable(ex);
            }

            return result;
         }
      }
   }

   private static void a(StringBuffer content, String keyStr, int newValue) {
      int keyIndex = content.indexOf(keyStr);
      // An absent key is appended as a new line only for positive values, so zeroing an unknown
      // counter adds nothing.
      if(keyIndex < 0) {
         if(newValue > 0) {
            content.append(keyStr);
            content.append(StringDecryptor.decrypt(""));
            content.append(newValue);
            content.append("\n");
         }
      } else {
         // Replaces from the key up to, but not including, the newline, so the line break and the
         // following lines stay in place.
         int lineEnd = content.indexOf("\n", keyIndex);
         if(lineEnd < 0) {
            lineEnd = content.length();
         }

         content.replace(keyIndex, lineEnd, keyStr + StringDecryptor.decrypt("") + String.valueOf(newValue));
      }

   }

   /**
    * Overwrites the file with the whole buffer; true only when the write finished without an
    * exception.
    */
   private static boolean a(File file, StringBuffer content) {
      FileWriter writer = null;
      boolean written = false;

      try {
         writer = new FileWriter(file);
         String text = content.toString();
         writer.write(text, 0, text.length());
         written = true;
      } catch (Exception ex) {
         FileUtils.logThrowable(ex);
      } finally {
         FileUtils.closeQuietly(writer);
      }

      return written;
   }

   /**
    * Collects counts from one marker file: reads the process name from its header, moves each
    * known positive count into b_3 and CrashCacheManager, and zeroes it in the file. Returns false
    * when the file is empty or the header is malformed, otherwise true even when no count was
    * found.
    */
   private static boolean b(String markerPath) {
      // The table must be filled before its monitor is held for the loop below.
      e();
      synchronized(d_3) {
         File file = new File(markerPath);
         StringBuffer contentBuffer = a(file);
         if(FileUtils.isEmpty(contentBuffer)) {
            return false;
         } else {
            String processTag = StringDecryptor.decrypt("");
            int processTagIndex = contentBuffer.indexOf(processTag);
            if(processTagIndex < 0) {
               String msg = StringDecryptor.decrypt("");
               String tag = StringDecryptor.decrypt("");
               a.a(tag, msg, null);
               return false;
            } else {
               // The process name starts one character after the header tag and ends at the next
               // terminator string.
               int procStart = processTagIndex + 1;
               int procEnd = contentBuffer.indexOf(StringDecryptor.decrypt(""), procStart);
               if(procEnd < 0) {
                  String msg1 = StringDecryptor.decrypt("");
                  String tag1 = StringDecryptor.decrypt("");
                  a.a(tag1, msg1, null);
                  return false;
               } else {
                  String procName = contentBuffer.substring(procStart, procEnd);
                  boolean modified = false;

                  try {
                     // Move every positive count from the file into memory and reset it in the file
                     for(int i = 0; i < d_3.size(); ++i) {
                        int statType = d_3.keyAt(i);
                        String statKey = d_3.get(statType);
                        int count = a(contentBuffer, statKey);
                        if(count > 0) {
                           CrashCacheManager.recordStat(procName, statType, count);
                           synchronized(b_3) {
                              SparseIntArray countArray = b_3.get(procName);
                              if(countArray == null) {
                                 countArray = new SparseIntArray();
                                 b_3.put(procName, countArray);
                              }

                              // Adds to any count already held, so two collections before a report
                              // sum up. Example: 3 held plus 2 read gives 5.
                              int prev = countArray.get(statType, 0);
                              countArray.put(statType, prev + count);
                           }

                           a(contentBuffer, statKey, 0);
                           modified = true;
                        }
                     }
                  } finally {
                     // Runs in finally, so zeros set before an exception are still saved and those
                     // counts are not collected twice.
                     if(modified) {
                        a(file, contentBuffer);
                     }

                  }

                  return true;
               }
            }
         }
      }
   }

   /**
    * Reports held counts through d.a and removes them; returns how many processes had counts.
    * Example: with two processes held and false passed, both are reported, the map is cleared and
    * 2 is returned.
    */
   static int a(boolean currentProcessOnly) {
      int count = 0;
      synchronized(b_3) {
         if(currentProcessOnly) {
            String processName = SystemInfo.getProcessName();
            if(c(processName)) {
               ++count;
            }

            b_3.remove(processName);
         } else {
            for(String processName : b_3.keySet()) {
               if(c(processName)) {
                  ++count;
               }
            }

            b_3.clear();
         }

         return count;
      }
   }

   /**
    * Sends every stat of one process to d.a; false when that process has no entry.
    */
   private static boolean c(String processName) {
      SparseIntArray countArray = b_3.get(processName);
      if(countArray == null) {
         return false;
      } else {
         for(int i = 0; i < countArray.size(); ++i) {
            int statType = countArray.keyAt(i);
            int count = countArray.get(statType);
            d.a(processName, statType, count);
         }

         return true;
      }
   }

   /**
    * Drops held counts without reporting; returns 1 or 0 for the current process, or else the
    * number of processes dropped.
    */
   static int b(boolean currentProcessOnly) {
      synchronized(b_3) {
         int count;
         if(currentProcessOnly) {
            String processName = SystemInfo.getProcessName();
            if(b_3.containsKey(processName)) {
               count = 1;
               b_3.remove(processName);
            } else {
               count = 0;
            }
         } else {
            count = b_3.size();
            b_3.clear();
         }

         return count;
      }
   }

   // Tries a 1024-char buffer, then a 512-char one if memory is short
   private static char[] d() {
      char[] buffer = null;
      int bufferSize = 1024;

      while(buffer == null && bufferSize > 0) {
         try {
            buffer = new char[bufferSize];
         } catch (Throwable t) {
            bufferSize /= 2;
            // If 512 also fails the size becomes 256, the loop stops and null is returned, which
            // a(File) treats as unreadable.
            if(bufferSize < 512) {
               break;
            }
         }
      }

      return buffer;
   }

   private static boolean a(String filePath, DispatchTask task) {
      // Runs task under the shared lock c for filePath; the result is whatever lockAndRun returns.
      return CrashStateManager.lockAndRun(c, filePath, task);
   }

   static boolean a(String filePath, boolean allowSync) {
      // While checkNativeCrashing returns true, nothing is collected and false is returned.
      if(CrashCacheManager.checkNativeCrashing(allowSync, StringDecryptor.decrypt(""))) {
         return false;
      } else {
         DispatchTask task = new DispatchTask(752, new Object[]{filePath});
         return a(filePath, task);
      }
   }

   /**
    * Returns null for ids not in the table.
    */
   private static String c(int statType) {
      e();
      synchronized(d_3) {
         return d_3.get(statType);
      }
   }

   private static void e() {
      synchronized(d_3) {
         // A non-empty table means it is already filled; the test sits under the lock so two
         // threads cannot fill it twice.
         if(d_3.size() != 0) {
            return;
         }

         d_3.put(100, StringDecryptor.decrypt(""));
         d_3.put(102, StringDecryptor.decrypt(""));
         d_3.put(1, StringDecryptor.decrypt(""));
         d_3.put(2, StringDecryptor.decrypt(""));
         d_3.put(101, StringDecryptor.decrypt(""));
         d_3.put(3, StringDecryptor.decrypt(""));
         d_3.put(4, StringDecryptor.decrypt(""));
         d_3.put(7, StringDecryptor.decrypt(""));
         d_3.put(8, StringDecryptor.decrypt(""));
         d_3.put(27, StringDecryptor.decrypt(""));
         d_3.put(28, StringDecryptor.decrypt(""));
         d_3.put(9, StringDecryptor.decrypt(""));
         d_3.put(10, StringDecryptor.decrypt(""));
         d_3.put(29, StringDecryptor.decrypt(""));
         d_3.put(30, StringDecryptor.decrypt(""));
         d_3.put(31, StringDecryptor.decrypt(""));
         d_3.put(32, StringDecryptor.decrypt(""));
         d_3.put(11, StringDecryptor.decrypt(""));
         d_3.put(12, StringDecryptor.decrypt(""));
         d_3.put(40, StringDecryptor.decrypt(""));
         d_3.put(41, StringDecryptor.decrypt(""));
         d_3.put(42, StringDecryptor.decrypt(""));
         d_3.put(43, StringDecryptor.decrypt(""));
         d_3.put(13, StringDecryptor.decrypt(""));
         d_3.put(14, StringDecryptor.decrypt(""));
         d_3.put(15, StringDecryptor.decrypt(""));
         d_3.put(200, StringDecryptor.decrypt(""));
         d_3.put(16, StringDecryptor.decrypt(""));
         d_3.put(22, StringDecryptor.decrypt(""));
         d_3.put(23, StringDecryptor.decrypt(""));
         d_3.put(17, StringDecryptor.decrypt(""));
         d_3.put(18, StringDecryptor.decrypt(""));
         d_3.put(19, StringDecryptor.decrypt(""));
         d_3.put(20, StringDecryptor.decrypt(""));
         d_3.put(21, StringDecryptor.decrypt(""));
         d_3.put(24, StringDecryptor.decrypt(""));
         d_3.put(201, StringDecryptor.decrypt(""));
         d_3.put(25, StringDecryptor.decrypt(""));
         d_3.put(26, StringDecryptor.decrypt(""));
      }
   }

   /**
    * Skips all work when stats are off or the state manager has stopped; only the main process
    * goes on to count startup, collect its marker file and upload the cache.
    */
   static void c(boolean allowIo) {
      if(!CrashDebug.isStatsEnabled()) {
         return;
      }
      if(CrashStateManager.isStopped()) {
         return;
      }
      SystemInfo.getProcessName();
      if(!CrashCacheManager.isReportPending()) {
         CrashCacheManager.flushReport(allowIo);
      }
      if(!CrashStateManager.isMainProcess()) {
         return;
      }
      d(allowIo);
      a(CrashStateManager.getMarkerFilePath(), allowIo);
      CrashCacheManager.uploadCache(allowIo);
   }

   /**
    * Lists the stats directory and keeps files whose path ends with a fixed suffix; returns null
    * when the directory cannot be listed.
    */
   private static File[] f() {
      File[] files = new File(CrashDebug.getStatsDir()).listFiles();
      if(files != null) {
         ArrayList matchedList = new ArrayList();

         for(File file : files) {
            if(file.getPath().endsWith(StringDecryptor.decrypt(""))) {
               matchedList.add(file);
            }
         }

         files = (File[])matchedList.toArray(new File[matchedList.size()]);
      }

      return files;
   }

   /**
    * Collects every matching file with allowSync false and returns how many collections reported
    * success.
    */
   static int a() {
      int count = 0;
      File[] files = f();
      if(files != null) {
         for(File file : files) {
            boolean flushed = a(file.getAbsolutePath(), false);
            if(flushed) {
               ++count;
            }
         }
      }

      return count;
   }

   /**
    * Id 753 deletes the file at filePath through the dispatcher switch.
    */
   static boolean a(String filePath) {
      DispatchTask task = new DispatchTask(753, new Object[]{filePath});
      return a(filePath, task);
   }

   /**
    * Deletes every matching file through a(String) and counts the successes.
    */
   static int b() {
      int count = 0;
      File[] files = f();
      if(files != null) {
         for(File file : files) {
            boolean posted = a(file.getAbsolutePath());
            if(posted) {
               ++count;
            }
         }
      }

      return count;
   }

   /**
    * Records startup counters once per process. Example: a new session with a pending crash adds
    * one each to ids 2, 42, 1 and 100; a recovering run adds 101, 43 if a crash is pending, 1 and
    * 100; any other run adds only 100.
    */
   static void d(boolean allowIo) {
      // Unlocked fast path; the test is repeated under e_3 so two callers cannot count twice.
      if(f_3) {
         return;
      }
      synchronized(e_3) {
         if(f_3) {
            return;
         }
         // Returns without setting f_3, so a later call tries the counting again.
         if(CrashCacheManager.checkNativeCrashing(allowIo, StringDecryptor.decrypt(""))) {
            return;
         } else {
            boolean counted = false;
            if(CrashStateManager.isNewSession()) {
               counted = true;
               a(2, 1);
               if(CrashStateManager.isCrashPending()) {
                  a(42, 1);
               }
            } else if(CrashStateManager.isRecovering()) {
               counted = true;
               a(101, 1);
               if(CrashStateManager.isCrashPending()) {
                  a(43, 1);
               }
            }

            if(counted) {
               a(1, 1);
            }

            a(100, 1);
            f_3 = true;
         }
      }
   }

   static void c() {
      // Id 700 is posted with a 3000 ms delay on dispatcher 1; b(int) handles that id by calling
      // d(false).
      DispatchTask task = new DispatchTask(700);
      ThreadDispatcher.postDelayedTask(1, task, 3000L);
   }

   public static void b(int eventId) {
      if(eventId == 700) {
         d(false);
      }

   }

   /**
    * Handles the task ids built above: 751 updates a counter, 752 collects a file, 753 deletes a
    * file, and other ids return false. The asserts run only when assertions are enabled, and args
    * of the wrong type throw ClassCastException.
    */
   public static boolean a(int eventId, Object[] args) {
      switch(eventId) {
      case 751:
         assert args != null;

         return b(((Integer)args[0]).intValue(), ((Integer)args[1]).intValue());
      case 752:
         assert args != null;

         return b((String)args[0]);
      case 753:
         assert args != null;

         String path = (String)args[0];
         File file = new File(path);
         // True once delete has been called on an existing file, whatever delete returned; false
         // when the file was already gone.
         if(file.exists()) {
            file.delete();
            return true;
         }

         return false;
      default:
         return false;
      }
   }
}
