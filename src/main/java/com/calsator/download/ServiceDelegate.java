package com.calsator.download;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.downloader.DownloadService;

import java.lang.ref.WeakReference;

public interface ServiceDelegate<T extends DownloadService> {

  IBinder onBind(Intent intent);

  void stopForeground(boolean removeNotification);

  void startForeground(int i, Notification notification);

  void setConnectionListener(IConnectionListener listener);

  void attach(WeakReference<T> weakReference);

  boolean isReady();

  void onTrimMemory(int level);

  void cancelTask(int id);

  void registerTask(DownloadTaskRegistry2 task);

  boolean isRunning();

  void initService();

  void removeTask(DownloadTaskRegistry2 task);

  void release();

  void stopService();

  void restart();
}
