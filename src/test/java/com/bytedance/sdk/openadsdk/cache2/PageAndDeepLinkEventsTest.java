package com.bytedance.sdk.openadsdk.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.calsator.download.Waits;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageAndDeepLinkEventsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer logServer = new MockWebServer();

    /**
     * Where the saved settings allow reports, the start's offline-template check logs an error whose upload
     * (to no server yet) ends the log queue's cycle; whether they allow it depends on the start's timing.
     */
    @Before
    public void startLogServer() throws Exception {
        Waits.until(() -> !AdSdkGlobal.getSettings().isReportEnabled() || AdSdkGlobal.getLogQueue().isFinished, 60000, false);
        assertTrue("the start's log upload did not settle",
                !AdSdkGlobal.getSettings().isReportEnabled() || AdSdkGlobal.getLogQueue().isFinished);
        logServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        logServer.start();
        System.setProperty("adsdk.log.url", logServer.url("/log").toString());
    }

    @After
    public void stopLogServer() throws Exception {
        System.clearProperty("adsdk.log.url");
        logServer.shutdown();
    }

    private static AdModel ad() {
        AdModel ad = new AdModel();
        ad.setAdKey("7");
        return ad;
    }

    @Test
    public void theOpenOfADeepLinkIsReportedOnceTheCheckEnds() throws Exception {
        EventUploader.getInstance().start(ad(), "embeded_ad");
        RecordedRequest request = logServer.takeRequest(60, TimeUnit.SECONDS);
        assertEquals(1, new JSONObject(request.getBody().readUtf8()).getJSONArray("events").length());
    }

    @Test
    public void aLandingPageGetsTheBridgeButItsHiddenEventTagsSendNothing() throws Exception {
        WebView webView = new WebView(context);
        WebPageMonitor monitor = new WebPageMonitor(context, ad(), webView);
        assertNotNull(shadowOf(webView).getJavascriptInterface(""));
        monitor.markStart();
        monitor.onPageStarted(webView, "http://127.0.0.1:9/page", null);
        monitor.onPageFinished(webView, "http://127.0.0.1:9/page");
        monitor.reportSummary();
        monitor.release();
        assertNull(logServer.takeRequest(1, TimeUnit.SECONDS));
    }
}
