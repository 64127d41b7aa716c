/*
 * Hostname verifier for HTTPS connections. For two fixed hosts, compared ignoring case, it returns
 * the result of aj.a on the peer certificate chain. Every other host, and any exception during
 * that check, is passed to the platform default verifier.
 */
package com.bytedance.sdk.openadsdk.g;

import com.bytedance.sdk.openadsdk.utils.aj;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class d implements HostnameVerifier {
    // Captured before this verifier exists, so it can never be this instance.
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * The constructor is private, so a is the only instance.
     */
    public static final d a = new d();

    private d() {
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            if (com.calsator.download.StringDecoder.decode("").equalsIgnoreCase(host) || com.calsator.download.StringDecoder.decode("").equalsIgnoreCase(host)) {
                return aj.a(session.getPeerCertificateChain());
            }
        } catch (Throwable th) {
        }
        return DEFAULT_VERIFIER.verify(host, session);
    }
}
