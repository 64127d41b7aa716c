package com.vivo.unionsdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Builds page URLs with query parameters.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** base?k1=v1&k2=v2, values URL-encoded. */
    public static String build(String base, Map params) {
        return appendParams(base == null ? "" : base, params);
    }

    /** Adds the parameters to the URL's query. */
    public static String appendParams(String url, Map params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean first = url.indexOf('?') < 0;
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(Uri.encode(String.valueOf(entry.getKey())));
            sb.append('=');
            sb.append(entry.getValue() == null ? "" : Uri.encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    /** scheme://host[:port]/ of the URL. */
    public static String getBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
            throw new IllegalArgumentException("no base in " + url);
        }
        return uri.getScheme() + "://" + uri.getAuthority() + "/";
    }
}
