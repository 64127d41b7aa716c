package com.vivo.unionsdk.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.vivo.unionsdk.utils.Logger;

/**
 * A download link of the page opens in the browser.
 */
class WebDownloadListener implements DownloadListener {
    final WebPageWindow owner;

    WebDownloadListener(WebPageWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.warn("WebDownloadListener", "no app opens " + url, e);
        }
    }
}
