package com.bytedance.sdk.openadsdk;

import android.os.RemoteException;

/**
 * Stand-in for the ad SDK's cross-process listener registry (an AIDL type of its binder service,
 * which this app does not run).
 */
public interface IListenerManager {
    void registerTTAppDownloadListener(String key, ITTAppDownloadListener listener) throws RemoteException;

    void unregisterTTAppDownloadListener(String key, ITTAppDownloadListener listener) throws RemoteException;

    void executeAppDownloadCallback(String key, String event, long totalBytes, long currBytes, String fileName,
                                    String appName) throws RemoteException;
}
