package com.calsator.download;

public final class AppHandler$1 implements Runnable {

  public AppHandler$1(AppHandler appHandler, String taskId) {
    this.appHandler = appHandler;
    this.taskId = taskId;
  }
  final AppHandler appHandler;
  final String taskId;

  @Override
  public void run() {
    String msg = StringDecoder.decode("");
    AppContext.getDefaultNotifier().a(3, AppContext.getDefaultPath(), null, msg, null, 0);
    DownloadController downloadController = DownloadService2.getInstance().getTaskHandler(this.taskId);
    if(downloadController != null){
      if(downloadController.listeners.size() != 0){
        for (TaskListener listener : DownloadTaskController.getListeners(downloadController.listeners)) {
          listener.a();
        }
        if(downloadController.downloadInfo != null){
          downloadController.downloadInfo.setStatus(-4);
        }
      }
    }

  }
}
