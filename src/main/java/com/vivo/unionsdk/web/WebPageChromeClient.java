package com.vivo.unionsdk.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress on the window's bar.
 */
class WebPageChromeClient extends WebChromeClient {
    final WebPageWindow owner;

    WebPageChromeClient(WebPageWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        owner.progressBar.setProgress(newProgress);
    }
}
