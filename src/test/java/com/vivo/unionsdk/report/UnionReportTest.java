package com.vivo.unionsdk.report;

import static org.junit.Assert.assertEquals;

import com.vivo.unionsdk.BaseUrlSet;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionReportTest {

    @Test
    public void aWebPayIsReportedToThePayReportServerWhileEventsWithHiddenNamesAreNot() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        BaseUrlSet.PAY_REPORT = server.url("/pay").toString();
        try {
            UnionTestSupport.start(false, false);
            ReportHelper.reportEvent(UnionTestSupport.app(), "", "x");
            ReportHelper.reportPay(UnionTestSupport.app(),
                    new VivoPayInfo(UnionTestSupport.APP_ID, "t-9", "cp-9", null, "600", "gems"));

            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("/pay", request.getPath());
            Thread.sleep(200);
            assertEquals(1, server.getRequestCount());
        } finally {
            BaseUrlSet.PAY_REPORT = "";
            server.shutdown();
        }
    }
}
