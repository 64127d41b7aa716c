package com.calsator.download;

final class DownloadTaskHandler2$1 implements Runnable {
    final DownloadTaskHandler2 owner;

    DownloadTaskHandler2$1(DownloadTaskHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.database.markStarted(owner.taskInfo.ނ());
        owner.notifyStatus(1, null, true);
    }
}
