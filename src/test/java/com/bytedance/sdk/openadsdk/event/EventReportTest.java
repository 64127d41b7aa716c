package com.bytedance.sdk.openadsdk.event;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.EventPayload;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private static final MockWebServer logServer = new MockWebServer();

    static {
        logServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        try {
            logServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("adsdk.log.url", logServer.url("/log").toString());
    }

    @Before
    public void dropEarlierUploads() throws Exception {
        while (logServer.takeRequest(500, TimeUnit.MILLISECONDS) != null) {
        }
    }

    private static AdModel ad() {
        AdModel ad = new AdModel();
        ad.setAdKey("7");
        ad.setExtraData("{}");
        return ad;
    }

    @Test
    public void adEventBatchesGoToTheLogServer() throws Exception {
        EventPayload payload = new EventPayload();
        payload.setTag("page");
        EventReporter.getInstance().sendAdEvents(Collections.singletonList(payload), ad(), null);
        RecordedRequest request = logServer.takeRequest(60, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        // Every key is hidden, so the batch is one entry: the (stand-in) encrypted content, in
        // which the last value put, the payloads, is left.
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals(1, new JSONObject(body.getString("")).getJSONArray("").length());
    }

    @Test
    public void anAdEventGoesThroughTheEventQueueToTheLogServer() throws Exception {
        com.bytedance.sdk.openadsdk.c.d.b(context, ad(), "embeded_ad", (java.util.Map<String, Object>) null);
        RecordedRequest request = logServer.takeRequest(60, TimeUnit.SECONDS);
        assertEquals(1, new JSONObject(request.getBody().readUtf8()).getJSONArray("events").length());
    }
}
