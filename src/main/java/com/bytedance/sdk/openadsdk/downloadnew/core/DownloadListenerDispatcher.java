package com.bytedance.sdk.openadsdk.downloadnew.core;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the state of an ad's download on to each of the host's listeners.
 */
public class DownloadListenerDispatcher {
    private final List<TTAppDownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void add(TTAppDownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clear() {
        listeners.clear();
    }

    public void onIdle() {
        for (TTAppDownloadListener listener : listeners) {
            listener.onIdle();
        }
    }

    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
        }
    }

    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
        }
    }

    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
        }
    }

    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    public void onInstalled(String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onInstalled(fileName, appName);
        }
    }
}
