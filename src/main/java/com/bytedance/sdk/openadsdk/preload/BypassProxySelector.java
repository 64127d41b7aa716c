package com.bytedance.sdk.openadsdk.preload;

import com.calsator.download.StringDecryptor;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

class BypassProxySelector extends ProxySelector {

    private static final List<Proxy> a = Collections.singletonList(Proxy.NO_PROXY);

    private final ProxySelector b = getDefault();

    private final String c;

    private final int d;

    private BypassProxySelector(String bypassHost, int bypassPort) {
        this.c = bypassHost;
        this.d = bypassPort;
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        // Requests to the bypassed host and port go direct, everything else uses the previous selector.
        if (c.equalsIgnoreCase(uri.getHost())
                && d == uri.getPort()) {
            return a;
        }
        return b.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        b.connectFailed(uri, sa, ioe);
    }

    static void install(String bypassHost, int bypassPort) {
        ProxySelector.setDefault(new BypassProxySelector(bypassHost, bypassPort));
    }
}
