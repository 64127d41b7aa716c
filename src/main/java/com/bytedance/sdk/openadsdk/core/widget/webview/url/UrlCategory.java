package com.bytedance.sdk.openadsdk.core.widget.webview.url;

import com.bytedance.sdk.openadsdk.utils.MimeUtils;

/**
 * Sorts the URLs that a landing page loads: web pages (whose reading can be tracked),
 * resources of a page, and anything else.
 */
public class UrlCategory {
    public enum UrlType {
        TRACKABLE, RESOURCE, OTHER
    }

    public static UrlType classify(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return UrlType.OTHER;
        }
        String mime = MimeUtils.getMimeType(null, url);
        return mime == null || mime.equals("text/html") ? UrlType.TRACKABLE : UrlType.RESOURCE;
    }
}
