package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * An ad's download as the ad side asks for it (DownloadManager.getDownloader() is DownloadEngine): the ad is
 * bound, its click reaches DownloadController and DownloadHelper, and the engine hands the download to the
 * separate-process download service, here answered by that service's binder in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineAdPathTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        IndependentProcessDownloadService service =
                Robolectric.buildService(IndependentProcessDownloadService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IndependentProcessDownloadService.class),
                service.onBind(new Intent(app, IndependentProcessDownloadService.class)));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Clicks an ad whose app is served at the path; returns its record once the engine reports the failure. */
    private DownloadRecord download(long adKey, String path) throws Exception {
        AppConfig.Builder ad = new AppConfig.Builder();
        ad.adKey = adKey;
        ad.endcardUrl = server.url(path).toString();
        ad.title = "Game";
        ad.label = "com.example.game";
        ad.enabled = true;
        // Without debugMode the record's flag ބ is set, and the runnable first checks a permission whose name is
        // hidden: it stops there (1019) before any request.
        ad.debugMode = true;
        AppConfig info = ad.build();

        DownloadEngine engine = DownloadEngine.getInstance(app);
        engine.bind(app, 1, new TaskListener() {
            public void onIdle() {
                events.add("idle");
            }

            public void onConnecting(DownloadInfo i, RetryState r) {
                events.add("connecting");
            }

            public void onProgress(DownloadTaskInfo t, int percent) {
                events.add("progress");
            }

            public void onPaused(DownloadTaskInfo t, int percent) {
                events.add("paused");
            }

            public void onFailed(DownloadTaskInfo t) {
                events.add("failed");
            }

            public void onInstalled(DownloadTaskInfo t) {
                events.add("installed");
            }

            public void onFinished(DownloadTaskInfo t) {
                events.add("finished");
            }
        }, info);
        engine.dispatcher.report(info.getUrl(), adKey, new AppParamsImpl.Builder().build(),
                new ConfigOptions.Builder().build());
        Waits.until(() -> events.contains("failed"), 60000, true);

        assertEquals("connecting", events.get(0));
        List<DownloadRecord> records = AppContext.getTaskStore().getTasksByName(info.getUrl());
        assertEquals(1, records.size());
        assertEquals(-1, records.get(0).getStatus());
        assertNotNull(events.toString(), records.get(0).lastError);
        RecordedRequest request = server.takeRequest(0, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        assertEquals("GET " + path + " HTTP/1.1", request.getRequestLine());
        return records.get(0);
    }

    @Test
    public void adClicksSendTheirRequestsThroughTheSeparateProcessService() throws Exception {
        server.enqueue(new MockResponse().setBody("apk bytes"));
        DownloadRecord record = download(42L, "/ad.apk");
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(IndependentProcessDownloadService.class.getName(), started.getComponent().getClassName());
        // As on the local path, the body stops at the hidden temporary file name.
        assertEquals("ad.apk", record.fileName);
        assertEquals(1021, record.lastError.code);

        events.clear();
        server.enqueue(new MockResponse().setResponseCode(404));
        record = download(43L, "/missing.apk");
        // The request sender gives no stream for a 404; the engine's error sorting matches the failure's text
        // against hidden words, which every text contains, and files it as a timeout.
        assertEquals(1048, record.lastError.code);
        assertTrue(record.lastError.message, record.lastError.message.contains("no response: " + server.url("/missing.apk")));
        assertEquals(2, server.getRequestCount());
    }
}
