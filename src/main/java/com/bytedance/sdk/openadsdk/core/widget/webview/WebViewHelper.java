package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.content.Context;
import android.webkit.WebSettings;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;

/**
 * What the SDK's WebViews share: the system's default user agent, read again on refresh.
 */
public class WebViewHelper {
    private static final WebViewHelper instance = new WebViewHelper();
    private volatile String userAgent;

    public static WebViewHelper getInstance() {
        return instance;
    }

    public void refresh() {
        Context context = AdSdkGlobal.getContext();
        if (context == null) {
            return;
        }
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable ignored) {
        }
    }

    public String getUserAgent() {
        return userAgent;
    }
}
