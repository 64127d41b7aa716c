/*
 * Runnable that passes the controller's task info to onInstalled for each listener in a snapshot
 * of the controller's listener map.
 */
package com.calsator.download;

public final class ListenerNotifier implements Runnable {
    final DownloadController controller;

    public ListenerNotifier(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        for (TaskListener listener : DownloadTaskController.snapshotListeners(controller.listeners)) {
            listener.onInstalled(controller.getTaskInfo());
        }
    }
}
