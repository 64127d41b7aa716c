/*
 * Tracks one ad WebView: progress callbacks give timings, and page start, page finish and load
 * error are each reported once through reportEvent, with reportSummary adding load state, elapsed
 * time since markStart and read percent. On the first page finish it injects scripts, and a
 * JsInterface registered on the view lets page script report a read percent, read currentUrl and
 * pass HTML back. HTML payloads and request headers share resourceMap by key, and the HTML list is
 * sent in one batch when release is called. Nothing is reported until setEnabled(true), and URL
 * tracking stays within a count limit from SettingsManager.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.cache.ResourceCache;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.EventPayload;
import com.bytedance.sdk.openadsdk.core.config.SettingsManager;
import com.bytedance.sdk.openadsdk.core.widget.webview.url.UrlCategory;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.WebViewUtils;
import com.calsator.download.StringDecryptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 状态上报
 */
public class WebPageMonitor {
    // 应用上下文
    private final Context context;
    // 广告数据
    private final AdModel adInfo;
    // 网页视图
    private WebView webView;
    // 页面加载状态
    private int loadState = 1; // 1 初始化,2 加载完成,3 加载失败
    // 触发上报的参数
    private boolean pageStarted = false;
    /**
     * Together with errorReported, makes the finish and error events fire at most once per
     * monitor.
     */
    private boolean pageFinishedReported = false;
    private boolean errorReported = false;
    /**
     * Stays -1 unless onReceivedError has run.
     */
    private int errorCode = -1;
    private String errorMessage;
    private String sessionTag = StringDecryptor.decrypt("");
    private long startTime = 0;
    private long endTime = 0;
    /**
     * A value of 0 means the matching progress callback has not been seen yet.
     */
    private long firstProgressTime = 0;
    private long fullProgressTime = 0;
    private JSONObject extras;
    /**
     * Filled by readHtml and sent by uploadResources; each readHtml call appends, so one payload
     * can appear more than once.
     */
    private List<EventPayload> htmlResources;
    /**
     * Shared by onResourceRequest and readHtml, so headers and HTML with the same key end up in
     * one payload. JavascriptInterface methods run off the UI thread, which is why a concurrent
     * map is used.
     */
    private ConcurrentHashMap<String, EventPayload> resourceMap;
    private boolean urlReported = false;
    /**
     * Holds the latest value page script reported, clamped to 0–100, not the highest value seen.
     */
    private AtomicInteger maxReadPercent = new AtomicInteger(0);
    /**
     * While false, reportEvent drops every event.
     */
    private boolean enabled = false;
    // 判断页面使用量
    private AtomicInteger usedCount = new AtomicInteger(0);
    private String currentUrl = "";

    public WebPageMonitor(Context context, AdModel adInfo, WebView webView) {
        this.context = context;
        this.adInfo = adInfo;
        this.webView = webView;
        this.htmlResources = new ArrayList<>();
        this.resourceMap = new ConcurrentHashMap<>();
        // The JavaScript bridge is registered only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            this.webView.addJavascriptInterface(new JsInterface(), StringDecryptor.decrypt(""));
        }
    }

    public void setSessionTag(String sessionTag) {
        if (TextUtils.isEmpty(sessionTag)) return;
        this.sessionTag = sessionTag;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public WebPageMonitor setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void onProgressChanged(WebView webView, int newProgress) {
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + newProgress);
        // This is an else-if, so a first callback of 100 sets only firstProgressTime.
        // fullProgressTime stays 0 until a later callback reports 100.
        if (firstProgressTime == 0 && newProgress > 0) {
            firstProgressTime = System.currentTimeMillis();
        } else if (fullProgressTime == 0 && newProgress == 100) {
            fullProgressTime = System.currentTimeMillis();
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + url);
        if (!pageStarted) {
            pageStarted = true;
            JSONObject jsonObject = new JSONObject();
            reportEvent(StringDecryptor.decrypt(""), jsonObject);
        }
    }

    public void onPageFinished(WebView view, String url) {
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + url);
        // Scripts are injected only on the first finish that has a non-null view; the URL-specific
        // script and the usedCount increment also require a trackable URL.
        if (view != null && !urlReported) {
            urlReported = true;
            WebViewUtils.injectScript(view,StringDecryptor.decrypt(""));
            if (isTrackableUrl(url)) {
                currentUrl = url;
                String evaluateJs = StringDecryptor.decrypt("");
                WebViewUtils.injectScript(view, evaluateJs);
                usedCount.incrementAndGet();
            }
        }
        // State 3 is never reset, so one onReceivedError makes every later finish count as a
        // failure.
        if (loadState != 3) {
            loadState = 2;
        }
        // 上报成功失败接口
        boolean success = loadState == 2;
        if (success) {
            // 页面加载持续时间
            long pageDuration = fullProgressTime - firstProgressTime;
            if (!pageFinishedReported) {
                pageFinishedReported = true;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(StringDecryptor.decrypt(""), pageDuration);
                } catch (Exception ignore) {
                }
                reportEvent(StringDecryptor.decrypt(""), jsonObject);
            }
        } else {
            if (!errorReported) {
                errorReported = true;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(StringDecryptor.decrypt(""), errorCode);
                    jsonObject.put(StringDecryptor.decrypt(""), errorMessage);
                } catch (Exception ignore) {
                }
                reportEvent(StringDecryptor.decrypt(""), jsonObject);
            }
        }
    }


    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + errorCode + StringDecryptor.decrypt("") + description + StringDecryptor.decrypt("") + failingUrl);
        this.loadState = 3;
        this.errorCode = errorCode;
        this.errorMessage = description;
    }

    public void markStart() {
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        startTime = System.currentTimeMillis();
    }

    /**
     * Not limited to one call; each call reports again. Without markStart, startTime is 0 and
     * duration equals the current epoch milliseconds. The read percent is sent only on success,
     * otherwise 0.
     */
    public void reportSummary() {
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        boolean success = this.loadState == 2;
        endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecryptor.decrypt(""), this.loadState);
            jsonObject.put(StringDecryptor.decrypt(""), duration);
            jsonObject.put(StringDecryptor.decrypt(""), success ? maxReadPercent.get() : 0);
        } catch (JSONException ignore) {
        }
        reportEvent(StringDecryptor.decrypt(""), jsonObject);
    }

    public void onResourceRequest(WebView view, WebResourceRequest request) {
        if (request == null) return;
        if (TextUtils.isEmpty(request.getUrl().toString())) return;
        String requestUrl = request.getUrl().toString();
        // Only URLs that pass isTrackableUrl get a payload.
        if (!isTrackableUrl(requestUrl)) return;
        if (resourceMap == null) {
            resourceMap = new ConcurrentHashMap<>();
        }
        EventPayload eventPayload;
        if (resourceMap.containsKey(requestUrl)) {
            eventPayload = resourceMap.get(requestUrl);
        } else {
            eventPayload = new EventPayload();
            resourceMap.put(requestUrl, eventPayload);
            eventPayload.setTag(requestUrl);
        }
        // Headers from a later request to the same URL replace the earlier ones.
        eventPayload.setExtras(request.getRequestHeaders());
    }

    public void release() {
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        uploadResources();
        // The reference is cleared after upload; JsInterface logging checks webView for null.
        webView = null;
    }

    /**
     * Adds two 0/1 flags, for the ad being interactive and for it being in ResourceCache, to
     * jsonObject. It then wraps jsonObject's string form under one key in extra; with a null
     * jsonObject, extra stays null.
     */
    private void reportEvent(final String tag, JSONObject jsonObject) {
        if (!enabled) return;
        if (adInfo == null || TextUtils.isEmpty(tag)) {
            return;
        }
        JSONObject extra = null;
        if (jsonObject != null) {
            try {
                jsonObject.put(StringDecryptor.decrypt(""), adInfo.isInteractive() ? 1 : 0);
                jsonObject.put(StringDecryptor.decrypt(""), ResourceCache.getInstance().isCached(adInfo) ? 1 : 0);
            } catch (JSONException ignore) {
            }
            extra = new JSONObject();
            try {
                extra.put(StringDecryptor.decrypt(""), jsonObject.toString());
            } catch (JSONException ignored) {
            }
        }
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + sessionTag + StringDecryptor.decrypt("") + tag + StringDecryptor.decrypt("") + extra);
        com.bytedance.sdk.openadsdk.c.d.b(context, adInfo, sessionTag, tag, extra);
    }

    private boolean isTrackableUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // Ads with a play count of 0 never track URLs.
        if (adInfo == null || adInfo.getPlayCount() == 0) return false;
        // 必须是可用链接模式
        UrlCategory.UrlType urlType = UrlCategory.classify(url);
        if (urlType != UrlCategory.UrlType.TRACKABLE) {
            return false;
        }
        SettingsManager settings = AdSdkGlobal.getSettings();
        if (settings == null) return false;
        int settingCount = settings.getUrlTrackLimit();
        // usedCount is only raised in onPageFinished, once per monitor; a limit of 0 disables
        // tracking entirely.
        return settingCount > usedCount.get();
    }

    // 合并上传HTML
    private void uploadResources() {
        // An empty list sends nothing; when settings mark uploads as limited, sending also
        // requires network type 4.
        if (htmlResources == null || htmlResources.size() == 0) {
            return;
        }
        if (AdSdkGlobal.getSettings().isUploadLimited()) {
            if (NetworkUtils.getNetworkType(AdSdkGlobal.getContext()) != 4) {
                return;
            }
        }
        EventReporter.getInstance().sendAdEvents(htmlResources, adInfo, extras);
    }

    // js hook
    class JsInterface {
        /**
         * The constructor is private; instances are created only by the enclosing monitor when it
         * registers the bridge.
         */
        private JsInterface() {
        }

        @JavascriptInterface
        public void readPercent(String readPercent) {
            LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + (webView != null ? webView.getMeasuredHeight() : 0));
            LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + readPercent);
            int percent = 0;
            try {
                // Parses as float and truncates: "57.9" gives 57 and "150" is clamped to 100.
                // Unparsable text leaves 0, which still overwrites any earlier value.
                percent = (int) Float.valueOf(readPercent).floatValue();
                if (percent > 100) {
                    percent = 100;
                } else if (percent < 0) {
                    percent = 0;
                }
            } catch (Throwable ignore) {
            }
            maxReadPercent.set(percent);
        }

        @JavascriptInterface
        public String getUrl() {
            // Empty until onPageFinished records a trackable URL.
            return currentUrl;
        }

        @JavascriptInterface
        public void readHtml(String path, String html) {
            // Calls with an empty path or empty HTML are ignored; otherwise the payload for that
            // path is reused and its value replaced.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(html)) {
                return;
            }
            if (resourceMap == null) {
                resourceMap = new ConcurrentHashMap<>();
            }
            EventPayload eventPayload;
            if (resourceMap.containsKey(path)) {
                eventPayload = resourceMap.get(path);
            } else {
                eventPayload = new EventPayload();
                resourceMap.put(path, eventPayload);
                eventPayload.setTag(path);
            }
            eventPayload.setValue(html);
            if (htmlResources == null) {
                htmlResources = new ArrayList<>();
            }
            htmlResources.add(eventPayload);
        }
    }

}
