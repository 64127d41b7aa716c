/*
 * Static helpers for file reading and writing, string checks, exception logging, capturing app
 * directories, a root check and a hex digest. Most I/O helpers catch every Throwable, log it
 * through printIfEnabled, and report failure as null, an empty string, false or a partial list
 * instead of throwing; copyFile is the exception and propagates IOException. init must run with a
 * Context before the directory getters return non-null values. Process path and info are computed
 * at most once, lazily under initLock, by the getters, hasSuPath or the task id 800 routed through
 * onDelayedTask, and are then pushed to native code by syncToNative.
 */
package com.uc.crashsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.calsator.download.StringDecryptor;
import com.uc.crashsdk.CrashDebug;
import com.uc.crashsdk.CrashStateManager;
import com.uc.crashsdk.JNIBridge;
import com.uc.crashsdk.a.a;
import com.uc.crashsdk.a.b;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FileUtils {
   /**
    * Set by init from ApplicationInfo and null until then, as are sourceDir and credentialDataDir.
    */
   private static String dataDir = null;
   private static String sourceDir = null;
   private static String credentialDataDir = null;
   /**
    * A non-null value on entry to init makes init call a.a before the value is overwritten.
    */
   private static Context appContext = null;
   /**
    * Filled at most once by initProcessInfo; initialized marks that the attempt finished and
    * initLock serializes it.
    */
   private static String processInfo = null;
   private static String processPath = null;
   private static boolean initialized = false;
   private static final Object initLock = new Object();
   /**
    * Indexed by a nibble value 0 to 15 in digestHex.
    */
   private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

   /**
    * Copies in 512 KB chunks and creates dest's parent directories first; IOExceptions reach the
    * caller, but both streams are closed in finally.
    */
   public static void copyFile(File source, File dest) throws IOException {
      byte[] buffer = new byte[524288];
      FileInputStream input = null;
      FileOutputStream output = null;

      try {
         File parent = dest.getParentFile();
         if (!parent.exists()) {
            parent.mkdirs();
         }

         // A dest naming an existing directory becomes a file inside it with the source's name,
         // e.g. copying a.txt to directory out writes out/a.txt.
         if (dest.isDirectory()) {
            dest = new File(dest, source.getName());
         }

         input = new FileInputStream(source);
         output = new FileOutputStream(dest);

         int read;
         while((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
         }
      } finally {
         closeQuietly(input);
         closeQuietly(output);
      }

   }

   /**
    * Depth-first: children are deleted before their directory, and the first child that fails
    * stops the walk with false, leaving the rest in place.
    */
   public static boolean deleteRecursively(File file) {
      if (file.isDirectory()) {
         String[] names = file.list();
         if (names != null) {
            for(int index = 0; index < names.length; ++index) {
               String name = names[index];
               if (!deleteRecursively(new File(file, name))) {
                  return false;
               }
            }
         }
      }

      return file.delete();
   }

   /**
    * Truncates to zero length; a failure is only logged.
    */
   public static void clearFile(File file) {
      writeString(file, "");
   }

   /**
    * Returns "" when the file is missing or reading fails; bytes are decoded with the platform
    * default charset.
    */
   public static String readFileAsString(File file) {
      String result = "";
      if (!file.exists()) {
         return result;
      } else {
         FileInputStream input = null;

         try {
            input = new FileInputStream(file);
            byte[] buffer = new byte[256];
            ByteArrayOutputStream builder = new ByteArrayOutputStream();

            int read;
            while((read = input.read(buffer)) > 0) {
               builder.write(buffer, 0, read);
            }

            result = builder.toString();
         } catch (Throwable e) {
            printIfEnabled(e, false);
         } finally {
            closeQuietly(input);
         }

         return result;
      }
   }

   public static String readFileHeader(File file) {
      return readFileTruncated(file, 64, true);
   }

   /**
    * Uses one read call, so the result can hold fewer than maxBytes even when the file is longer;
    * returns null for an empty file, a missing file or any error, and logs only when logErrors is
    * true.
    */
   public static String readFileTruncated(File file, int maxBytes, boolean logErrors) {
      FileInputStream input = null;

      try {
         input = new FileInputStream(file);
         byte[] buffer = new byte[maxBytes];
         int read = input.read(buffer);
         if (read <= 0) {
            return null;
         } else {
            String result = new String(buffer, 0, read);
            return result;
         }
      } catch (Throwable e) {
         if (logErrors) {
            printIfEnabled(e, false);
         }

         return null;
      } finally {
         closeQuietly(input);
      }
   }

   /**
    * Returns null when the file is missing or reading fails; the buffer is sized from
    * file.length().
    */
   public static byte[] readFileBytes(File file) {
      if (!file.exists()) {
         return null;
      } else {
         FileInputStream input = null;

         try {
            byte[] data = new byte[(int)file.length()];
            input = new FileInputStream(file);
            input.read(data);
            return data;
         } catch (Throwable e) {
            printIfEnabled(e, false);
         } finally {
            closeQuietly(input);
         }

         return null;
      }
   }

   /** Reads lines from the file; a non-positive limit reads all lines. */
   public static ArrayList<String> readLines(File file, int limit) {
      ArrayList<String> lines = new ArrayList<String>();
      FileReader fileReader = null;
      BufferedReader reader = null;

      try {
         fileReader = new FileReader(file);
         reader = new BufferedReader(fileReader, 512);
         int count = 0;

         String line;
         while((line = reader.readLine()) != null) {
            lines.add(line);
            ++count;
            // Checked after adding, so a limit of 3 returns at most the first 3 lines; on an error
            // the lines already read are still returned.
            if (limit > 0 && count >= limit) {
               break;
            }
         }
      } catch (Throwable e) {
         printIfEnabled(e, false);
      } finally {
         closeQuietly(fileReader);
         closeQuietly(reader);
      }

      return lines;
   }

   /**
    * Overwrites the file; true only after both write and flush succeed.
    */
   public static boolean writeBytes(File file, byte[] data) {
      FileOutputStream output = null;

      try {
         output = new FileOutputStream(file);
         output.write(data);
         output.flush();
         return true;
      } catch (Throwable e) {
         printIfEnabled(e, false);
      } finally {
         closeQuietly(output);
      }

      return false;
   }

   /**
    * Overwrites using the default charset; a null content throws inside the try and yields false.
    */
   public static boolean writeString(File file, String content) {
      FileWriter writer = null;

      try {
         writer = new FileWriter(file);
         writer.write(content, 0, content.length());
         return true;
      } catch (Throwable e) {
         printIfEnabled(e, false);
      } finally {
         closeQuietly(writer);
      }

      return false;
   }

   /**
    * Close failures are always printed, since force is true.
    */
   public static void closeQuietly(Closeable closeable) {
      if (closeable != null) {
         try {
            closeable.close();
         } catch (Throwable e) {
            printIfEnabled(e, true);
         }
      }

   }

   /**
    * Content comes from b.a only when the path exists, and blank content counts as absent. With
    * checkPrefix the trimmed content is kept only if its lowercase form starts with the decrypted
    * prefix; otherwise defaultValue is returned.
    */
   public static String readFileOrDefault(String path, String defaultValue, boolean checkPrefix) {
      String content = null;
      if ((new File(path)).exists()) {
         content = b.a(path);
         if (isEmpty(content)) {
            content = null;
         } else if (checkPrefix) {
            content = content.trim();
            String prefix = StringDecryptor.decrypt("");
            if (!content.toLowerCase().startsWith(prefix)) {
               content = null;
            }
         }
      }

      return content != null ? content : defaultValue;
   }

   /**
    * Whitespace-only strings count as empty, e.g. "  " gives true; the StringBuffer overload does
    * not trim.
    */
   public static boolean isEmpty(String value) {
      return value == null || value.trim().length() == 0;
   }

   public static boolean isEmpty(StringBuffer buffer) {
      return buffer == null || buffer.length() == 0;
   }

   public static boolean notEmpty(String value) {
      return !isEmpty(value);
   }

   /**
    * Never negative: null, blank, unparsable or negative input gives 0, e.g. " 42 " gives 42 and
    * "-5" gives 0.
    */
   public static long parseLongSafe(String value) {
      if (isEmpty(value)) {
         return 0L;
      } else {
         try {
            long parsed = Long.parseLong(value.trim());
            if (parsed >= 0L) {
               return parsed;
            }
         } catch (NumberFormatException e) {
            return 0L;
         }

         return 0L;
      }
   }

   public static void logThrowable(Throwable throwable) {
      printIfEnabled(throwable, false);
   }

   public static void logThrowableForced(Throwable throwable) {
      printIfEnabled(throwable, true);
   }

   /**
    * Anything thrown by the debug check or by printing is swallowed, so logging never throws to
    * its caller.
    */
   private static void printIfEnabled(Throwable throwable, boolean force) {
      try {
         if (force || CrashDebug.isDebugEnabled()) {
            throwable.printStackTrace();
         }
      } catch (Throwable ignored) {
      }

   }

   /**
    * Besides the public directories, reads one more String field of ApplicationInfo by reflection;
    * if the field is missing or not a String, credentialDataDir keeps its previous value.
    */
   public static void init(Context context) {
      if (appContext != null) {
         a.a(StringDecryptor.decrypt(""));
      }

      appContext = context;
      ApplicationInfo appInfo = context.getApplicationInfo();
      dataDir = appInfo.dataDir;
      sourceDir = appInfo.sourceDir;

      try {
         Field field = ApplicationInfo.class.getDeclaredField(StringDecryptor.decrypt(""));
         field.setAccessible(true);
         Object value = field.get(appInfo);
         if (value != null && value instanceof String) {
            credentialDataDir = (String)value;
         }
      } catch (Throwable e) {
         printIfEnabled(e, false);
      }

   }

   public static Context getAppContext() {
      return appContext;
   }

   public static String getDataDir() {
      return dataDir;
   }

   public static String getSourceDir() {
      return sourceDir;
   }

   /**
    * Maps an unset value to "".
    */
   public static String getCredentialDataDir() {
      return credentialDataDir != null ? credentialDataDir : "";
   }

   /**
    * hasSuPath runs first and can trigger the one-time command execution on the calling thread.
    */
   public static boolean isRooted() {
      if (hasSuPath()) {
         return true;
      } else {
         return hasTestKeys();
      }
   }

   public static boolean hasTestKeys() {
      return Build.TAGS != null && Build.TAGS.contains(StringDecryptor.decrypt(""));
   }

   /**
    * Only the text before the marker is searched; a marker at index 0 or absent leaves no head, so
    * the result is false.
    */
   public static boolean hasSuPath() {
      String info = getProcessInfo();
      if (!isEmpty(info)) {
         int index = info.indexOf(StringDecryptor.decrypt(""));
         if (index > 0) {
            String head = info.substring(0, index);
            if (head.contains(StringDecryptor.decrypt("")) || head.contains(StringDecryptor.decrypt(""))) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Both getters force initialization on the calling thread and map null or blank values to "".
    */
   public static String getProcessPath() {
      initProcessInfo();
      return isEmpty(processPath) ? "" : processPath;
   }

   public static String getProcessInfo() {
      initProcessInfo();
      return isEmpty(processInfo) ? "" : processInfo;
   }

   public static void scheduleInit() {
      // Id 800 is the one onDelayedTask routes to initProcessInfo.
      ThreadDispatcher.postDelayedTask(0, new DispatchTask(800), 15000L);
   }

   public static void onDelayedTask(int taskId) {
      switch(taskId) {
      case 800:
         initProcessInfo();
         break;
      default:
         // Fails only when assertions are enabled; otherwise other ids are ignored.
         assert false;

      }

   }

   /**
    * Double-checked: the unlocked test skips the lock once done, and the locked test stops a
    * second thread from rerunning the commands.
    */
   private static void initProcessInfo() {
      if (!initialized) {
         synchronized(initLock) {
            if (initialized) {
               return;
            }

            String output = execCommand(new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")});
            if (!isEmpty(output)) {
               output = output.trim();
               // 32 is a space and 47 is '/'; e.g. trimmed output "x /a/b" has its space at 1, the
               // slash at 2, and processPath becomes "/a/b".
               int index = output.indexOf(32);
               if (index > 0 && output.contains(StringDecryptor.decrypt(""))) {
                  // the path starts at the first '/' after the first space
                  index = output.indexOf(47, index + 1);
                  if (index > 0) {
                     processPath = output.substring(index);
                     // The second command takes processPath as its last argument; its trimmed
                     // output becomes processInfo, which stays null if blank.
                     String info = execCommand(new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), processPath});
                     if (!isEmpty(info)) {
                        processInfo = info.trim();
                     }
                  }
               }
            }

            // Set even when the commands fail or return nothing, so a failed attempt is not
            // retried.
            initialized = true;
         }

         // Runs outside the lock, after every call that saw initialized as false on entry.
         syncToNative();
      }
   }

   public static void syncToNative() {
      // Pushes nothing until initialization has finished; the values sent can still be null.
      if (CrashStateManager.nativeEnabled && initialized) {
         JNIBridge.set(123, processPath);
         JNIBridge.set(124, processInfo);
      }
   }

   /** Runs the command and returns its trimmed output, or null on failure. */
   private static String execCommand(String[] command) {
      BufferedReader reader = null;
      InputStreamReader streamReader = null;

      try {
         Process process = Runtime.getRuntime().exec(command);
         streamReader = new InputStreamReader(process.getInputStream());
         reader = new BufferedReader(streamReader, 512);
         StringBuilder builder = new StringBuilder();

         String line;
         while((line = reader.readLine()) != null) {
            // Lines are joined with no separator, so multi-line output becomes one string.
            builder.append(line);
         }

         String result = builder.toString().trim();
         return result;
      } catch (Throwable e) {
         printIfEnabled(e, false);
      } finally {
         closeQuietly(reader);
         closeQuietly(streamReader);
      }

      return null;
   }

   /**
    * Each digest byte becomes two lowercase hex characters, high nibble first; e.g. byte -81 gives
    * (-81 & 240) >> 4 = 10, 'a', and -81 & 15 = 15, 'f'. Masking before the shift keeps the sign
    * from producing a negative index.
    */
   public static String digestHex(String value) {
      String result;

      try {
         byte[] bytes = value.getBytes(StringDecryptor.decrypt(""));
         MessageDigest digest = MessageDigest.getInstance(StringDecryptor.decrypt(""));
         digest.update(bytes);
         byte[] hash = digest.digest();
         int length = hash.length;
         StringBuilder builder = new StringBuilder(length * 2);

         for(int index = 0; index < length; ++index) {
            byte current = hash[index];
            char high = HEX_DIGITS[(current & 240) >> 4];
            char low = HEX_DIGITS[current & 15];
            builder.append(high);
            builder.append(low);
         }

         result = builder.toString();
      } catch (Exception e) {
         String message = StringDecryptor.decrypt("");
         a.a(StringDecryptor.decrypt(""), message, e);
         result = null;
      }

      return result;
   }
}
