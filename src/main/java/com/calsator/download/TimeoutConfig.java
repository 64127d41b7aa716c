package com.calsator.download;

import android.os.Handler;
import android.os.HandlerThread;

public final class TimeoutConfig {
  static long connectTimeout;
  static long readTimeout;

  private static final HandlerThread workerThread = new HandlerThread(StringDecryptor.decrypt(""));
  private static final Handler workerHandler;

  static {
    workerThread.start();
    workerHandler = new Handler(workerThread.getLooper());
    workerHandler.post(new Runnable() {
      @Override
      public final void run() {
        android.os.Process.setThreadPriority(10);
      }
    });
  }

  public static void load() {
    connectTimeout = SettingsStore.empty().getLong(StringDecryptor.decrypt(""), 300_000L);
    readTimeout = SettingsStore.empty().getLong(StringDecryptor.decrypt(""), 300_000L);
    PendingTaskPool.Holder.getInstance().setMaxSize(SettingsStore.empty().getInt(StringDecryptor.decrypt(""), 3));
  }
}
