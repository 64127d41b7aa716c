/*
 * Fans crash-SDK events out to one registered ICrashClient and to four capped lists of Bundle
 * callbacks. The four lists cover logs from the current process, logs from other processes, crash
 * restarts and crash-stat additions. Each notifier calls the client first, then walks the matching
 * list while holding that list's monitor, so a registration made during a dispatch waits until it
 * ends. Lists are created lazily on first registration, and a notifier whose list was never
 * created skips the callbacks. Callback exceptions are logged and the remaining callbacks still
 * run.
 */
package com.uc.crashsdk;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.calsator.download.StringDecryptor;
import com.uc.crashsdk.a.a;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.export.ICrashClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class d {
   /**
    * Monitor used only for lazy creation of the four callback lists, so two first registrations
    * racing on the same list create it once.
    */
   private static final Object g_3 = new Object();
   /**
    * Single client; each call to a(ICrashClient) replaces the previous one, and passing null turns
    * the client notifications off.
    */
   private static ICrashClient a_4;
   /**
    * Callbacks for logs of the current process, filled by a(ValueCallback); volatile so the
    * double-checked creation publishes the new list to other threads.
    */
   private static volatile List<ValueCallback<Bundle>> c;
   /**
    * Callbacks for logs of other processes, filled by b(ValueCallback).
    */
   private static volatile List<ValueCallback<Bundle>> d;
   /**
    * Callbacks told about crash restarts, filled by c(ValueCallback).
    */
   private static volatile List<ValueCallback<Bundle>> e_3;
   /**
    * Callbacks told about crash-stat additions, filled by d(ValueCallback).
    */
   private static volatile List<ValueCallback<Bundle>> f;
   // Maximum number of callbacks each list accepts
   private static int b = 3;

   public static void a(ICrashClient client) {
      a_4 = client;
   }

   public static void a(String path, String type, String extraInfo) {
      // An empty path is only reported through a.a; neither the client nor any callback is
      // notified.
      if(FileUtils.isEmpty(path)) {
         String error = StringDecryptor.decrypt("");
         String detail = StringDecryptor.decrypt("");
         a.a(detail, error, null);
      } else {
         // Logs of the current process and of other processes go to different listeners
         boolean isMainProcess = SystemInfo.getProcessName().equals(type);
         if(a_4 != null) {
            File file = new File(path);

            try {
               if(isMainProcess) {
                  a_4.onLogGenerated(file, extraInfo);
               } else {
                  a_4.onClientProcessLogGenerated(type, file, extraInfo);
               }
            } catch (Throwable t) {
               FileUtils.logThrowable(t);
            }
         }

         // Example: a log whose type equals the current process name goes to onLogGenerated and
         // list c; any other type goes to onClientProcessLogGenerated and list d.
         List callbacks = c;
         if(!isMainProcess) {
            callbacks = d;
         }

         if(callbacks != null) {
            synchronized(callbacks) {
               Iterator iterator = callbacks.iterator();

               while(iterator.hasNext()) {
                  ValueCallback callback = (ValueCallback)iterator.next();

                  try {
                     // A new Bundle per callback, so one callback changing it cannot affect the
                     // next; the process type is added only for other-process logs.
                     Bundle bundle = new Bundle();
                     bundle.putString(StringDecryptor.decrypt(""), path);
                     if(!isMainProcess) {
                        bundle.putString(StringDecryptor.decrypt(""), type);
                     }

                     bundle.putString(StringDecryptor.decrypt("OUVffipaIQ=="), extraInfo);
                     callback.onReceiveValue(bundle);
                  } catch (Throwable t) {
                     FileUtils.logThrowable(t);
                  }
               }
            }
         }
      }

   }

   /**
    * Lets the client substitute the file to upload; with no client, or when the client throws, the
    * original file is returned.
    */
   public static File a(File file) {
      if(a_4 != null) {
         try {
            return a_4.onBeforeUploadLog(file);
         } catch (Throwable t) {
            FileUtils.logThrowable(t);
         }
      }

      return file;
   }

   public static void a(boolean isSilent) {
      if(a_4 != null) {
         try {
            a_4.onCrashRestarting(isSilent);
         } catch (Throwable t) {
            FileUtils.logThrowable(t);
         }
      }

      if(e_3 != null) {
         synchronized(e_3) {
            Iterator iterator = e_3.iterator();

            while(iterator.hasNext()) {
               ValueCallback callback = (ValueCallback)iterator.next();

               try {
                  Bundle bundle = new Bundle();
                  bundle.putBoolean(StringDecryptor.decrypt(""), isSilent);
                  callback.onReceiveValue(bundle);
               } catch (Throwable t) {
                  FileUtils.logThrowable(t);
               }
            }
         }
      }

   }

   public static void a(String processType, int statKey, int count) {
      if(a_4 != null) {
         a_4.onAddCrashStats(processType, statKey, count);
      }

      if(f != null) {
         synchronized(f) {
            Iterator iterator = f.iterator();

            while(iterator.hasNext()) {
               ValueCallback callback = (ValueCallback)iterator.next();

               try {
                  Bundle bundle = new Bundle();
                  bundle.putString(StringDecryptor.decrypt(""), processType);
                  bundle.putInt(StringDecryptor.decrypt(""), statKey);
                  bundle.putInt(StringDecryptor.decrypt(""), count);
                  callback.onReceiveValue(bundle);
               } catch (Throwable t) {
                  FileUtils.logThrowable(t);
               }
            }
         }
      }

   }

   public static String a(String path, boolean useCache) {
      // Returns an empty string when no client is registered, otherwise whatever the client
      // returns.
      return a_4 != null?a_4.onGetCallbackInfo(path, useCache):"";
   }

   public static boolean a(ValueCallback<Bundle> callback) {
      // Double-checked creation: the unlocked test skips the shared monitor once the list exists,
      // and the second test under g_3 stops two threads from each creating a list.
      if(c == null) {
         synchronized(g_3) {
            if(c == null) {
               c = new ArrayList();
            }
         }
      }

      synchronized(c) {
         // With b at 3, a fourth registration returns false and is dropped; callbacks are not
         // checked for duplicates, so adding the same one twice fills two slots.
         if(c.size() < b) {
            c.add(callback);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Same capped, lazily created registration as a(ValueCallback), for the other-process log list.
    */
   public static boolean b(ValueCallback<Bundle> callback) {
      if(d == null) {
         synchronized(g_3) {
            if(d == null) {
               d = new ArrayList();
            }
         }
      }

      synchronized(d) {
         if(d.size() < b) {
            d.add(callback);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Same capped registration, for the crash-restart list.
    */
   public static boolean c(ValueCallback<Bundle> callback) {
      if(e_3 == null) {
         synchronized(g_3) {
            if(e_3 == null) {
               e_3 = new ArrayList();
            }
         }
      }

      synchronized(e_3) {
         if(e_3.size() < b) {
            e_3.add(callback);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Same capped registration, for the crash-stat list.
    */
   public static boolean d(ValueCallback<Bundle> callback) {
      if(f == null) {
         synchronized(g_3) {
            if(f == null) {
               f = new ArrayList();
            }
         }
      }

      synchronized(f) {
         if(f.size() < b) {
            f.add(callback);
            return true;
         } else {
            return false;
         }
      }
   }
}
