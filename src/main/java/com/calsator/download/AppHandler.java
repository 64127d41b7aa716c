package com.calsator.download;

import android.os.Handler;
import android.os.Looper;

public class AppHandler {

  private static volatile AppHandler instance;
  public Handler handler = null ;

  public static AppHandler getInstance() {
    if (instance == null) {
      synchronized (AppHandler.class) {
        if (instance == null) {
          instance = new AppHandler();
        }
      }
    }
    return instance;
  }

  public static boolean isFeatureEnabled() {
    return AppRuntime.getConfig().optInt(StringDecoder.decode(
            ""), 0) == 1;
  }

  /** On the handler: a notice, the url's ad listeners back to idle, its record marked -4 (stopped). */
  public final void post(final String taskId) {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        String msg = StringDecoder.decode("");
        AppRuntime.getDefaultNotifier().showNotification(3, AppRuntime.getContext(), null, msg, null, 0);
        DownloadController downloadController = DownloadService2.getInstance().getTaskHandler(taskId);
        if(downloadController != null){
          if(downloadController.listeners.size() != 0){
            for (TaskListener listener : DownloadTaskController.snapshotListeners(downloadController.listeners)) {
              listener.onIdle();
            }
          }
          if(downloadController.downloadInfo != null){
            downloadController.downloadInfo.setStatus(-4);
          }
        }

      }
    });
  }
}
