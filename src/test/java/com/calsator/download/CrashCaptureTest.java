package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.tea.crash.c;
import com.bytedance.tea.crash.upload.b;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Java-crash and ANR capture as the program's start installs them, and the crash-info rule. */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startInThisApplication() throws Exception {
        // the reporter's singletons keep the Application of the VM's first test: start afresh
        for (Class<?> holder : new Class<?>[]{AnrReporterHolder.class, CrashReportSender.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        HiddenPrefs.clearAfterAnalyticsStart(app);
        SdkContext.start(app);
    }

    @After
    public void clearSettings() {
        System.clearProperty(b.URL_SETTING);
        ShadowAnrActivityManager.errors = null;
    }

    @Test
    public void uncaughtExceptionReachesCrashHandlerAndItsReportPath() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashExceptionHandler);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        }, "crashing-worker");
        thread.start();
        thread.join();

        String log = new String(Files.readAllBytes(StoragePaths.getLogFile(app).toPath()));
        assertTrue(log, log.contains(" " + c.ؠ.j + " crashing-worker\n"));
        // the report is written into the report directory under a hidden file name, which fails
        File reportDir = StoragePaths.getDataFile(app);
        assertTrue(reportDir.isDirectory());
        assertEquals(0, reportDir.list().length);
    }

    @Test
    @Config(shadows = ShadowAnrActivityManager.class)
    public void anrIsReportedAndUploadedToTheCrashServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        System.setProperty(b.URL_SETTING, server.url("/anr").toString());
        ActivityManager.ProcessErrorStateInfo error = new ActivityManager.ProcessErrorStateInfo();
        error.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        error.pid = Process.myPid();
        error.processName = app.getPackageName();
        error.shortMsg = "Input dispatching timed out";
        ShadowAnrActivityManager.errors = Collections.singletonList(error);

        // the check started by the program's start runs every 5 seconds
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        shadowOf(BackgroundHandler.getHandler().getLooper()).idle();

        RecordedRequest request = server.takeRequest(60, TimeUnit.SECONDS);
        server.shutdown();
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("", body.getString(""));
        assertTrue(body.has("device"));
        assertTrue(body.has("app_start_time"));
    }

    @Test
    public void noAnrMeansNoReport() {
        AnrReporter reporter = AnrReporterHolder.getInstance(app).reporter;
        assertFalse(reporter.reportAnr(100, null, 0));
    }

    @Test
    public void crashInfoAppendedOnlyWithTimeCountAndAppId() {
        CrashReport report = new CrashReport();
        DeviceInfoCollector info = DeviceInfoCollector.create(app);
        SdkContext.getExtras().put("", "7");
        try {
            CrashInfoAppender.append(report, info, c.ށ);
            assertFalse(info.data.has(""));

            report.put("", 1234L);
            CrashInfoAppender.append(report, info, c.ށ);
            assertEquals("7" + app.getPackageName() + "1234" + c.ށ, info.data.getString(""));
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            SdkContext.getExtras().clear();
        }
    }

    @Test(expected = IllegalStateException.class)
    public void nativeLibraryLoadFallsBackAndStopsAtHiddenNames() {
        NativeLibLoader.load();
    }

    @Test
    public void romChecksWithHiddenNamesMatchEveryRom() throws Exception {
        assertEquals("", RomUtils.getRomId());
        assertTrue(RomUtils.isRomTypeA());
        assertFalse(EnvironmentCheck.isStorageMountedAsExternal());
        // the header's ROM field: the hidden vendor marker is found in every build display, so no vendor name
        JSONObject header = new JSONObject();
        assertTrue(new RomInfoCollector().collect(header));
        assertEquals(Build.VERSION.INCREMENTAL, header.getString(""));
    }
}
