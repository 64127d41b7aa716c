package com.vivo.unionsdk.manager;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

class ComponentCallbacksListener implements ComponentCallbacks {
    final UnionSdkManager owner;

    ComponentCallbacksListener(UnionSdkManager owner) {
        this.owner = owner;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (owner.connectionManager != null) {
            owner.connectionManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
    }
}
