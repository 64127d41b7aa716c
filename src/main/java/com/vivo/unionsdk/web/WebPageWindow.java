/*
 * Hosts a full-screen WebView inside a BaseWindow for pages that handle account login and payment.
 * onCreate builds the views and settings, reads a numeric type and a URL from the launch params,
 * and hands the URL to loadPage. loadPage appends an entry through UrlBuilder, writes report
 * cookies and loads the page. Page script calls back through JsBridge. WebPageClient and
 * WebPageChromeClient share the webView, tipView, progressBar and clearHistoryPending fields.
 * onDestroy reports an unfinished login or pay flow through handleClose before tearing down the
 * WebView.
 */
package com.vivo.unionsdk.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsator.download.StringDecryptor;
import com.vivo.sdkplugin.data.PushMessage;
import com.vivo.unionsdk.WindowHelper;
import com.vivo.unionsdk.manager.AccountManager;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.ui.BaseWindow;
import com.vivo.unionsdk.utils.DisplayUtils;
import com.vivo.unionsdk.utils.Logger;
import com.vivo.unionsdk.utils.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public class WebPageWindow extends BaseWindow {
    WebView webView;
    TextView tipView;
    ProgressBar progressBar;
    private String currentUrl;
    /**
     * Set by JsBridge.clearHistory for any non-zero action and consumed by
     * WebPageClient.doUpdateVisitedHistory.
     */
    boolean clearHistoryPending;
    /**
     * Set once the page reports a login; if it is still false when a type-0 window closes,
     * handleClose reports a cancelled login.
     */
    private boolean loggedIn;
    /**
     * Stays -1 unless the launch params hold a parseable integer; only 0 and 1 make handleClose
     * act.
     */
    private int loginType = -1;
    
    public WebPageWindow(Activity activity, Map params) {
        super(activity, params);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The no-title feature must be requested before initView calls setContentView, or Android
        // throws. initView must also run before initWebSettings, which configures the WebView it
        // creates.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowHelper.setup(activity);
        initView();
        initWebSettings();
        String loginTypeStr = (String) params.get(StringDecryptor.decrypt(""));
        parseLoginType(loginTypeStr);
        String url = (String) params.get(StringDecryptor.decrypt(""));
        loadPage(url);
    }
    
    @Override
    public void setupOrientation() {
        try {
            if (activity.getRequestedOrientation() !=
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") +
                    e.getMessage());
        }
    }
    
    /**
     * handleClose runs first, while loginType and loggedIn still reflect the session. The WebView
     * is detached from its parent before destroy. Setting the field to null makes later back
     * presses and bridge calls see no view.
     */
    @Override
    public void onDestroy() {
        handleClose();
        if (webView != null) {
            webView.clearHistory();
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            ((ViewGroup) parent).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onBackPressed() {
        // Back steps through the page history first and closes the window only when there is
        // nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
    
    /**
     * Children are added as WebView, tip view, then progress bar. RelativeLayout draws later
     * children on top, so the full-size white tip covers the page when shown, and the 2dp bar sits
     * over both.
     */
    private void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RelativeLayout contentView = new RelativeLayout(activity);
        webView = new WebView(activity);
        contentView.addView(webView,
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        tipView = new TextView(activity);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout
                                                            .LayoutParams
            (RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        tipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.addView(tipView, tipParams);
        tipView.setText(StringDecryptor.decrypt(
            ""));
        tipView.setBackgroundColor(0xffffffff);
        tipView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tipView.setVisibility(View.GONE);
        webView.setOnTouchListener(new WebTouchListener(this));
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout
                                                                         .LayoutParams
            (RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(activity, 2.0F));
        contentView.addView(progressBar, progressParams);
        activity.setContentView(contentView);
    }
    
    private void initWebSettings() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAllowFileAccess(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setDefaultTextEncodingName(StringDecryptor.decrypt(""));
        String cacheDir = activity.getCacheDir().getAbsolutePath();
        ws.setAppCachePath(cacheDir);
        ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        // This later call overrides the LOAD_DEFAULT set above, so pages load without the HTTP
        // cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(new JsBridge(), StringDecryptor.decrypt(""));
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebPageChromeClient(this));
        // Remote debugging of page contents is enabled only when debug logging is on for the tag
        // and the API level is 19 or above.
        if (Log.isLoggable(StringDecryptor.decrypt(""), Log.DEBUG) &&
            Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setDownloadListener(new WebDownloadListener(this));
    }
    
    /**
     * An empty URL does nothing. currentUrl is kept so onVivoAccountLogout can report cookies for
     * the same page later. Cookies are reported before loadUrl so they exist for the first
     * request.
     */
    protected void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webView != null) {
            HashMap headers = new HashMap();
            headers.put(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));
            currentUrl = UrlBuilder.appendParams(url, headers);
            CookieHelper.reportCookies(activity, currentUrl);
            webView.loadUrl(currentUrl);
        }
    }
    
    // Reports a cancelled login or finishes a pending payment when the page goes away.
    private void handleClose() {
        // Type 0 with no login callback reports notifyAccountChanged(1, null, -1). Type 1 finishes
        // the pay flow only if PayManager still reports one in progress. Any other type does
        // nothing.
        if (loginType == 0) {
            if (!loggedIn) {
                AccountManager.getInstance().notifyAccountChanged(1, null, -1);
            }
            return;
        }
        if (loginType == 1) {
            PayManager payManager = PayManager.getInstance();
            if (payManager.isPaying()) {
                payManager.finishPay(activity);
            }
        }
    }
    
    /**
     * An empty or non-numeric string leaves loginType at -1; a number format error is only logged.
     */
    private void parseLoginType(String typeStr) {
        try {
            if (!TextUtils.isEmpty(typeStr)) {
                loginType = Integer.valueOf(typeStr);
            }
        } catch (NumberFormatException e) {
            Logger.warn(StringDecryptor.decrypt(""),
                e.toString());
        }
    }
    
    class JsBridge {
        JsBridge() {
        }

        WebPageWindow window() {
            return WebPageWindow.this;
        }
        
        @JavascriptInterface
        public void onVivoAccountLogin(String payload) {
            // Marked before anything else so a close during the posted callback is not reported as
            // a cancelled login. The payload is passed to parseLoginInfo as the URL whose cookies
            // are read.
            loggedIn = true;
            PushMessage message = CookieHelper.parseLoginInfo(payload);
            webView.post(new LoginCallbackTask(this, message, payload));
        }
        
        @JavascriptInterface
        public void onVivoAccountLogout(int scenario) {
            // Only scenario 1 acts: it clears all cookies and, while the view exists, writes fresh
            // report cookies for the page originally loaded.
            if (scenario == 1) {
                clearAllCookie();
                if (webView != null) {
                    CookieHelper.reportCookies(activity, currentUrl);
                }
            }
        }
        
        @JavascriptInterface
        public void addAccountSecretParam(String url) {
            // The boolean result of syncCookies is ignored, so the page gets no sign of whether
            // anything was written.
            CookieHelper.syncCookies(activity, url);
        }
        
        @JavascriptInterface
        public void clearAllCookie() {
            CookieHelper.clearAllCookies();
        }
        
        @JavascriptInterface
        public void clearHistory(int action) {
            // Action 0 clears history right away on the UI thread. Any other value defers the
            // clear to the next doUpdateVisitedHistory, so it also drops the entry being navigated
            // to.
            if (action == 0) {
                webView.post(new ClearHistoryTask(this));
            } else {
                clearHistoryPending = true;
            }
        }
        
        @JavascriptInterface
        public void close() {
            finish();
        }
        
        @JavascriptInterface
        public void onPayResult(int resultCode, String successMsg, String errorMsg) {
            PayManager.getInstance()
                .setResult(resultCode, successMsg, errorMsg);
        }
        
        @JavascriptInterface
        public void restartPay(String cpOrderNumber, String forceLogin) {
            Logger.debug(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") +
                    cpOrderNumber + StringDecryptor.decrypt("") +
                    forceLogin);
            PayManager.getInstance().queryOrder(activity);
        }
    }
}
