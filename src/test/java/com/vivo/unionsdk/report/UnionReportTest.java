package com.vivo.unionsdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calsator.download.TestApks;
import com.vivo.unionsdk.BaseUrlSet;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionReportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startReadsTheChannelOfTheGamesApkKeepsItAndTellsTheClientApp() throws Exception {
        File apk = TestApks.signedApk(folder.newFile(), new int[]{0x7109871a, -2012129793},
                new String[]{"signature", "store_7"});
        shadowOf(UnionTestSupport.app().getPackageManager())
                .getInternalMutablePackageInfo(UnionTestSupport.app().getPackageName()).applicationInfo.sourceDir =
                apk.getPath();

        UnionTestSupport.start(false, false);
        shadowOf(ReportManager.getInstance(UnionTestSupport.app()).getHandler().getLooper()).idle();

        assertEquals("store_7", UnionTestSupport.app().getSharedPreferences("unionsdk_device", 0)
                .getString("channel", null));
        assertTrue(UnionTestSupport.sent("SendChannelInfoCommand{channel=store_7}"));
    }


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

            RecordedRequest request = server.takeRequest(60, TimeUnit.SECONDS);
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
