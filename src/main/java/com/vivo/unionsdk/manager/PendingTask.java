package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.utils.Logger;

/**
 * The client app was installed or replaced: connect to it again.
 */
class PendingTask implements Runnable {
    final UnionSdkManager owner;

    PendingTask(UnionSdkManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.info("PendingTask", "client package changed, reconnecting");
        owner.connectionManager.startConnect(true);
    }
}
