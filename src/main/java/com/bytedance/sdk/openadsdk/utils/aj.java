package com.bytedance.sdk.openadsdk.utils;

import javax.security.cert.X509Certificate;

/**
 * Checks the certificate chain that a host of the SDK's own presented.
 */
public class aj {

    // Whether there is a chain and each of its certificates is valid now.
    public static boolean a(X509Certificate[] chain) {
        if (chain == null || chain.length == 0) {
            return false;
        }
        try {
            for (X509Certificate certificate : chain) {
                certificate.checkValidity();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
