/*
 * Handles navigation events for the WebView owned by a WebPageWindow, reading and writing that
 * window's package-private fields directly. Page start and finish toggle the owner's progress bar.
 * Links that pass CookieHelper.isVivoDomain stay in the WebView, and other links go to an external
 * activity. Main-frame load errors swap in an error page and show the tip view.
 * doUpdateVisitedHistory carries out a history clear that the page deferred through
 * clearHistoryPending.
 */
package com.vivo.unionsdk.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.utils.Logger;
import com.vivo.unionsdk.utils.UrlBuilder;

import java.util.HashMap;

class WebPageClient extends WebViewClient {
    
    final WebPageWindow owner;
    
    WebPageClient(WebPageWindow wnd) {
        owner = wnd;
    }
    
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        owner.progressBar.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Logger.debug(StringDecryptor.decrypt(""),
            StringDecryptor.decrypt("") + url);
        owner.progressBar.setVisibility(View.GONE);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        Logger.debug(StringDecryptor.decrypt(""),
            StringDecryptor.decrypt("") + url);
        if (URLUtil.isNetworkUrl(url) && CookieHelper.isVivoDomain(url)) {
            String currentUrl = view.getUrl();
            Logger.debug(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + currentUrl);
            // With no current page there is no referrer to send, so the URL is loaded without
            // headers. Otherwise the header carries the base of the current page, and any
            // exception falls back to a plain load.
            if (TextUtils.isEmpty(currentUrl)) {
                view.loadUrl(url);
            } else {
                HashMap<String, String> referer = new HashMap<>();
                try {
                    String base = UrlBuilder.getBaseUrl(view.getUrl());
                    referer.put(StringDecryptor.decrypt(""), base);
                    view.loadUrl(url, referer);
                } catch (Exception ex) {
                    Logger.debug(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""),
                        ex);
                    view.loadUrl(url);
                }
            }
            return true;
        }
        // Every other URL, including one that is not a network URL, goes to an Intent whose action
        // is a fixed constant. A failure such as no matching activity is logged and swallowed, and
        // the method still returns true.
        try {
            Intent browserIntent =
                new Intent(StringDecryptor.decrypt(""),
                    Uri.parse(url));
            owner.activity.startActivity(browserIntent);
        } catch (Exception e) {
            Logger.debug(StringDecryptor.decrypt(""),
                e.getMessage());
        }
        return true;
    }
    
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Subresource failures are ignored, so a single failed image or script does not replace
        // the whole page.
        if (!request.isForMainFrame()) {
            return;
        }
        String errorPage = StringDecryptor.decrypt("");
        view.loadUrl(errorPage);
        owner.tipView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load; this never proceeds.
        handler.cancel();
    }
    
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Runs here, after the visited entry is recorded, so the clear also covers the page just
        // loaded. The flag is reset first so the clear happens only once. If webView is already
        // null, the flag stays set.
        if (owner.clearHistoryPending) {
            if (owner.webView != null) {
                owner.clearHistoryPending = false;
                owner.webView.clearHistory();
            }
        }
    }
}
