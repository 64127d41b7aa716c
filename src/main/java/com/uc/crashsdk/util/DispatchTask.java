package com.uc.crashsdk.util;

import com.uc.crashsdk.CrashStateManager;
import com.uc.crashsdk.f;

/**
 * A task of the crash SDK, named by its id and run on one of the ThreadDispatcher threads
 * (or directly, under a file lock, through runForResult). The id picks the handler.
 */
public class DispatchTask implements Runnable {
   private final int id;
   private final Object[] args;

   public DispatchTask(int id) {
      this(id, null);
   }

   public DispatchTask(int id, Object[] args) {
      this.id = id;
      this.args = args;
   }

   @Override
   public void run() {
      runForResult();
   }

   public boolean runForResult() {
      if (id >= 100 && id < 200) {
         CrashStateManager.handleTask(id);
      } else if (id >= 300 && id < 350) {
         CrashCacheManager.dispatchWrite(id, args);
      } else if (id >= 350 && id < 400) {
         return CrashCacheManager.dispatchTask(id, args);
      } else if (id >= 700 && id < 750) {
         f.b(id);
      } else if (id >= 750 && id < 800) {
         return f.a(id, args);
      } else if (id >= 800 && id < 900) {
         FileUtils.onDelayedTask(id);
      } else {
         return false;
      }
      return true;
   }
}
