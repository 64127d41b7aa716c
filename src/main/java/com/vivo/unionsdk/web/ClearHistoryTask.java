package com.vivo.unionsdk.web;

/**
 * Clears the page history now, on the page's thread.
 */
class ClearHistoryTask implements Runnable {
    final WebPageWindow.JsBridge bridge;

    ClearHistoryTask(WebPageWindow.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.window().webView != null) {
            bridge.window().webView.clearHistory();
        }
    }
}
