package com.bytedance.sdk.adnet.d;

import com.bytedance.sdk.openadsdk.g.d;

import javax.net.ssl.HttpsURLConnection;

/**
 * Makes the SDK's host check (openadsdk.g.d) the one of every HTTPS connection, before the first.
 */
public class b {
    private static volatile boolean installed;

    public static void a() {
        if (!installed) {
            installed = true;
            HttpsURLConnection.setDefaultHostnameVerifier(d.a);
        }
    }
}
