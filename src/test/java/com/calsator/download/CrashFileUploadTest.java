package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import com.bytedance.tea.crash.upload.b;

import java.io.File;
import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The upload of saved crash reports that the program's start posts, and its daily wipe. */
@RunWith(RobolectricTestRunner.class)
public class CrashFileUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void crashServer() throws Exception {
        HiddenPrefs.clearAfterAnalyticsStart(app);
        server = new MockWebServer();
        server.start();
        System.setProperty(b.URL_SETTING, server.url("/crash").toString());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(b.URL_SETTING);
        server.shutdown();
    }

    /** A report as CrashReportSender saves one, under a name of the test's own (the given one is hidden). */
    private File savedReport(String name) throws Exception {
        return new File(FileUtils.saveReport(StoragePaths.getDataFile(app), name, b.ހ(),
                new JSONObject().put("thread", "main"), b.֏()));
    }

    @Test
    public void uploadPostedByTheStartStopsAtTheHiddenNetworkCheck() throws Exception {
        File report = savedReport("java_1");

        // the start posted the upload on the reporter's thread, 5 seconds on
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        shadowOf(BackgroundHandler.getHandler().getLooper()).idle();

        // its first pass notes when the day of the daily wipe began
        assertTrue(app.getSharedPreferences("", 0).getLong("", -1L) > 0L);
        // the connectivity service's name is hidden, so the device counts as offline: nothing is sent or dropped
        assertEquals(0, server.getRequestCount());
        assertTrue(report.exists());
    }

    @Test
    public void savedReportsAreWipedOnlyAfterADay() throws Exception {
        File report = savedReport("java_2");
        SharedPreferences prefs = app.getSharedPreferences("", 0);

        prefs.edit().putLong("", System.currentTimeMillis() - 23L * 3600000L).commit();
        new CrashFileUploadTask(app).run();
        assertTrue(report.exists());

        prefs.edit().putLong("", System.currentTimeMillis() - 25L * 3600000L).commit();
        new CrashFileUploadTask(app).run();
        assertFalse(StoragePaths.getDataFile(app).exists());
        assertTrue(prefs.getLong("", 0L) > System.currentTimeMillis() - 60000L);
    }
}
