package com.bytedance.sdk.adnet.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.sdk.adnet.core.RequestQueue;
import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.image.StringRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import com.calsator.download.HiddenPrefs;
import com.calsator.download.Waits;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostManagerTest {

    @Test
    public void requestsGoThroughTheHostManagerWhoseHiddenSchemesStopRewriteAndFailover() throws Exception {
        MockWebServer configServer = new MockWebServer();
        configServer.start();
        System.setProperty("adsdk.hostconfig.url", configServer.url("/hosts").toString());
        MockWebServer adServer = new MockWebServer();
        for (int i = 0; i < 4; i++) {
            adServer.enqueue(new MockResponse().setResponseCode(500));
        }
        adServer.start();
        String host = adServer.getHostName();
        Context context = RuntimeEnvironment.getApplication();
        HiddenPrefs.clearAfterAnalyticsStart(context);
        new HostConfigStore(context, true).save(new JSONObject()
                .put("hosts", new JSONObject().put(host, "10.0.0.1"))
                .put("status_errors", 2).put("status_error_paths", 1).put("status_error_ips", 1));
        HostManager manager = HostManager.getInstance();
        manager.init(context, true);
        assertEquals("10.0.0.1", manager.getHostMap().get(host));

        // The markers that keep a URL as it is are hidden (empty), so no URL is rewritten.
        String url = adServer.url("/ad").toString();
        assertEquals(url, manager.resolveUrl(url));

        RequestQueue queue = new RequestQueue();
        for (int i = 0; i < 4; i++) {
            final List<NetworkResponse<String>> failures = new ArrayList<>();
            new StringRequest(0, adServer.url("/ad" + i).toString(), new NetworkResponse.ResponseListener<String>() {
                @Override
                public void onSuccess(NetworkResponse<String> response) {
                }

                @Override
                public void onFailure(NetworkResponse<String> response) {
                    failures.add(response);
                }
            }).build(queue);
            Waits.until(() -> !failures.isEmpty(), 60000, true);
            assertEquals(500, failures.get(0).errorCode);
        }
        // Four 500s over four paths pass the thresholds, but the schemes it counts are hidden:
        // no error is counted and the host config is never fetched again.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        assertEquals(0, configServer.getRequestCount());
        adServer.shutdown();
        configServer.shutdown();
    }
}
