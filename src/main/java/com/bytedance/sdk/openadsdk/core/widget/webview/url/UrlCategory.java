package com.bytedance.sdk.openadsdk.core.widget.webview.url;

import android.webkit.MimeTypeMap;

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
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null || extension.length() == 0) {
            return UrlType.TRACKABLE;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return mime == null || mime.equals("text/html") ? UrlType.TRACKABLE : UrlType.RESOURCE;
    }
}
