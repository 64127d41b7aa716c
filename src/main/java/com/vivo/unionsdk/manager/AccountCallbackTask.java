package com.vivo.unionsdk.manager;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoAccountCallback;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Registers an account callback under the name of its activity's class.
 */
class AccountCallbackTask implements Runnable {
    final UnionSdkManager owner;
    final Activity activity;
    final VivoAccountCallback callback;

    AccountCallbackTask(UnionSdkManager owner, Activity activity, VivoAccountCallback callback) {
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (activity == null || callback == null) {
            return;
        }
        if (owner.accountCallbacks == null) {
            owner.accountCallbacks = new HashMap();
        }
        String name = activity.getClass().getCanonicalName();
        HashSet callbacks = (HashSet) owner.accountCallbacks.get(name);
        if (callbacks == null) {
            callbacks = new HashSet();
            owner.accountCallbacks.put(name, callbacks);
        }
        callbacks.add(callback);
    }
}
