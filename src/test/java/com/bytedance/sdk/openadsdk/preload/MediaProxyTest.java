package com.bytedance.sdk.openadsdk.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.sdk.openadsdk.proxycache.ProxyCacheManager;
import com.bytedance.sdk.openadsdk.proxycache.ProxyRequest;
import com.calsator.download.Waits;

import java.lang.reflect.Field;
import java.net.ProxySelector;
import java.nio.charset.IllegalCharsetNameException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaProxyTest {

    @Test
    public void theFacadeStartedWithTheProgramHasNoDiskCacheSoItPassesUrlsThrough() {
        ProxyRequest request = new ProxyRequest().setUrl("http://127.0.0.1:9/video.mp4").setKey("video");
        // The storage states it accepts are hidden, so no disk cache is made and nothing starts.
        assertFalse(ProxyCacheManager.getInstance().preload(request));
        assertEquals(request.url, ProxyCacheManager.getInstance().getProxyUrl(request));
    }

    @Test
    public void theProxyListensOnLoopbackButItsSelfPingMeetsTheHiddenCharset() throws Exception {
        ProxySelector before = ProxySelector.getDefault();
        LocalProxyServer.getInstance().start2();
        Waits.until(() -> ProxySelector.getDefault() instanceof BypassProxySelector, 60000, false);
        // The server got a port on 127.0.0.1 and took itself out of any proxy.
        Field portField = BypassProxySelector.class.getDeclaredField("d");
        portField.setAccessible(true);
        int port = portField.getInt(ProxySelector.getDefault());
        assertTrue(port > 0);
        // Its self-ping writes with the media helpers' charset, whose hidden name is no charset:
        // the ping fails, the server never serves and a URL is left as it is.
        Thread.sleep(500);
        assertEquals("http://127.0.0.1:9/a.mp4",
                LocalProxyServer.getInstance().buildUrl(false, true, "a", "http://127.0.0.1:9/a.mp4"));
        ProxySelector.setDefault(before);
    }

    @Test
    public void preloadingStopsAtTheMediaHelpersHiddenCharset() {
        try {
            PreloadManager.getInstance();
            fail();
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof IllegalCharsetNameException);
        }
    }
}
