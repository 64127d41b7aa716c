/*
 * Keeps process-wide static thread pools and routes work to them: main, backup and cached pools
 * run PriorityTasks, a single-thread scheduler runs delayed work, and an optional limited pool is
 * built at init or on first use. init builds the pools once behind the initialized flag, and the
 * first getInstance calls init(false) if nothing else has. A null task only logs when debug
 * logging is on, and work aimed at a null pool is dropped without any error.
 */
package com.bytedance.sdk.openadsdk.executor;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程池管理器
 *
 */
public class ExecutorManager {

  private static final ConcurrentHashMap<String, PriorityTask> mainTaskMap;
  private static final ConcurrentHashMap<String, PriorityTask> backupTaskMap;
  private static volatile ThreadPoolExecutor backupPool;
  private static volatile ThreadPoolExecutor mainPool;
  private static volatile ScheduledExecutorService scheduledPool;
  private static ConcurrentHashMap<String, PriorityTask> taskMap;
  private static volatile ThreadPoolExecutor cachedPool;
  private static volatile ThreadPoolExecutor limitedPool;
  private static volatile ExecutorManager instance;
  private static final ConcurrentHashMap<String, PriorityTask> cachedTaskMap;
  /**
   * Set only after init has assigned every pool, so a later init(true) that follows init(false)
   * returns early and leaves the limited pool to ensureLimitedPool.
   */
  private static final AtomicBoolean initialized;


  static {
    mainTaskMap = new ConcurrentHashMap<>();
    backupTaskMap = new ConcurrentHashMap<>();
    initialized = new AtomicBoolean();
    cachedTaskMap = new ConcurrentHashMap<>();
  }

  public static void init(boolean isLimitNeeded) {
    if (initialized.get()) {
      return;
    }
    mainPool = ThreadPoolFactory.createMainPool();
    backupPool = ThreadPoolFactory.createBackupPool();
    scheduledPool = ThreadPoolFactory.createScheduledPool();
    cachedPool = ThreadPoolFactory.createCachedPool();
    if (isLimitNeeded) {
      limitedPool = ThreadPoolFactory.createLimitedPool();
      taskMap = new ConcurrentHashMap<>();
    }
    initialized.set(true);
  }

  /**
   * Callers that never call init themselves still get the main, backup, cached and scheduled pools
   * through this init(false).
   */
  private ExecutorManager() {
    if (!initialized.get()) {
      init(false);
    }
  }

  /**
   * Double-checked locking on the volatile field: the outer check skips the lock once the
   * singleton exists, and the inner check stops two racing threads from each building one.
   */
  public static ExecutorManager getInstance() {
    if (instance == null) {
      synchronized (ExecutorManager.class) {
        if (instance == null) {
          instance = new ExecutorManager();
        }
      }
    }
    return instance;
  }

  public ExecutorService getCachedPool() {
    if (cachedPool == null) {
      cachedPool = ThreadPoolFactory.createCachedPool();
    }
    return cachedPool;
  }

  /**
   * Builds the limited pool on demand first, so this also works after init(false); the wrapper
   * lets that pool's priority queue order the runnable by the given priority.
   */
  public void executeLimited(final Runnable runnable, int priority) {
    if (runnable == null) {
      if (LogUtils.isDebugEnabled()) {
        LogUtils.e("", StringDecryptor.decrypt(""));
      }
      return;
    }

    ensureLimitedPool();

    limitedPool.execute(new PriorityTask(priority) {
      @Override
      public void run() {
        runnable.run();
      }
    });
  }

  private void ensureLimitedPool() {
    if (limitedPool == null) {
      limitedPool = ThreadPoolFactory.createLimitedPool();
      taskMap = new ConcurrentHashMap<>();
    }
  }

  public void submitMain(PriorityTask task) {
    if (task == null) {
      if (LogUtils.isDebugEnabled()) {
        LogUtils.e("", StringDecryptor.decrypt(""));
      }
      return;
    }
    if (mainPool != null) {
      mainPool.execute(task);
    }
  }

  /**
   * Wrapping lets the main pool's priority queue compare this runnable with other queued tasks; a
   * priority of -1 becomes 5 inside PriorityTask.
   */
  public void postMain(final Runnable runnable, int priority) {
    if (runnable == null) {
      if (LogUtils.isDebugEnabled()) {
        LogUtils.e("", StringDecryptor.decrypt(""));
      }
      return;
    }
    if (mainPool != null) {
      PriorityTask task = new PriorityTask(priority) {
        @Override
        public void run() {
          runnable.run();
        }
      };
      mainPool.execute(task);
    }
  }

  public void submitBackup(PriorityTask task) {
    if (task == null) {
      if (LogUtils.isDebugEnabled()) {
        LogUtils.e("", StringDecryptor.decrypt(""));
      }
      return;
    }
    if (backupPool != null) {
      backupPool.execute(task);
    }
  }

  public void postBackup(final Runnable runnable, int priority) {
    if (runnable == null) {
      if (LogUtils.isDebugEnabled()) {
        LogUtils.e("", StringDecryptor.decrypt(""));
      }
      return;
    }
    if (backupPool != null) {
      PriorityTask task = new PriorityTask(priority) {
        @Override
        public void run() {
          runnable.run();
        }
      };
      backupPool.execute(task);
    }
  }

  /**
   * The cached pool queues work in a FIFO LinkedBlockingQueue, so the priority passed here does
   * not change the order in which tasks run.
   */
  public void postCached(final Runnable runnable, int priority) {
    if (runnable == null) {
      if (LogUtils.isDebugEnabled()) {
        LogUtils.e("", StringDecryptor.decrypt(""));
      }
      return;
    }
    if (cachedPool != null) {
      PriorityTask task = new PriorityTask(priority) {
        @Override
        public void run() {
          runnable.run();
        }
      };
      cachedPool.execute(task);
    }
  }

  /**
   * A delay of zero or less runs the runnable at once on the single scheduler thread and returns
   * null, so callers get a future only for positive delays.
   */
  public ScheduledFuture<?> schedule(Runnable runnable, long delayMillis) {
    if (runnable == null) {
      if (LogUtils.isDebugEnabled()) {
        LogUtils.e("", StringDecryptor.decrypt(""));
      }
      return null;
    }
    if (delayMillis <= 0) {
      scheduledPool.execute(runnable);
      return null;
    }
    return scheduledPool.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
  }

}
