package com.uc.crashsdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the crash SDK's tasks: threads 0 and 1 are background threads of their own, thread 2 is
 * the main thread. A task counts as pending from its post until it starts to run.
 */
public class ThreadDispatcher {
   private static final Handler[] handlers = new Handler[3];
   private static final Map<Runnable, Object[]> pending = new HashMap<Runnable, Object[]>();

   private static synchronized Handler getHandler(int thread) {
      if (handlers[thread] == null) {
         if (thread == 2) {
            handlers[thread] = new Handler(Looper.getMainLooper());
         } else {
            HandlerThread handlerThread = new HandlerThread("CrashSdkThread-" + thread);
            handlerThread.start();
            handlers[thread] = new Handler(handlerThread.getLooper());
         }
      }
      return handlers[thread];
   }

   public static boolean postTask(int thread, Runnable task) {
      return postDelayedTask(thread, task, 0L);
   }

   public static boolean postDelayedTask(int thread, final Runnable task, long delayMillis) {
      Handler handler = getHandler(thread);
      Runnable wrapper = new Runnable() {
         @Override
         public void run() {
            synchronized (pending) {
               pending.remove(task);
            }
            task.run();
         }
      };
      synchronized (pending) {
         pending.put(task, new Object[]{handler, wrapper});
      }
      return handler.postDelayed(wrapper, delayMillis);
   }

   public static boolean isPending(Runnable task) {
      synchronized (pending) {
         return pending.containsKey(task);
      }
   }

   public static void cancelTask(Runnable task) {
      Object[] entry;
      synchronized (pending) {
         entry = pending.remove(task);
      }
      if (entry != null) {
         ((Handler) entry[0]).removeCallbacks((Runnable) entry[1]);
      }
   }
}
