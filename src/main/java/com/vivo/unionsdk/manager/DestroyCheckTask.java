package com.vivo.unionsdk.manager;

/**
 * After an activity is destroyed: with no game activity left, the foreground count stops.
 */
class DestroyCheckTask implements Runnable {
    final ActivityLifecycleListener listener;

    DestroyCheckTask(ActivityLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        UnionSdkManager owner = listener.owner;
        if (owner.trackedActivities.isEmpty() && !owner.foregroundMonitor.isStopped()) {
            owner.foregroundMonitor.stop();
        }
    }
}
