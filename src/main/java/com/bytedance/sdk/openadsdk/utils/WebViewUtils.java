package com.bytedance.sdk.openadsdk.utils;

import android.webkit.WebView;

public class WebViewUtils {

    public static void injectScript(WebView webView, String script) {
        if (webView == null || script == null || script.length() == 0) {
            return;
        }
        webView.evaluateJavascript(script, null);
    }
}
