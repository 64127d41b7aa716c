package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.callback.RemoteClient;
import com.vivo.unionsdk.open.VivoCommunityCallback;

/**
 * Keeps the community callback for the client's answer; without a client there is no community.
 */
class CommunityTask implements Runnable {
    final UnionSdkManager owner;
    final VivoCommunityCallback callback;

    CommunityTask(UnionSdkManager owner, VivoCommunityCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.communityCallback = callback;
        if (!UnionSdkManager.access$3500(owner, false) || !(owner.getCurrentInvoker() instanceof RemoteClient)) {
            owner.onCommunityResult(false, "", "");
        }
    }
}
