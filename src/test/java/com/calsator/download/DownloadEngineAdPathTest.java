package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.model.c;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ad's download as the ad side asks for it (DownloadManager.getDownloader() is DownloadEngine): the ad is
 * bound, its click reaches DownloadController and DownloadHelper, and the engine hands the download to the
 * separate-process download service, here answered by that service's binder in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineAdPathTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void adClickStartsItsDownloadInTheSeparateProcessService() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("apk bytes"));
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            IndependentProcessDownloadService service =
                    Robolectric.buildService(IndependentProcessDownloadService.class).create().get();
            Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, IndependentProcessDownloadService.class),
                    service.onBind(new Intent(app, IndependentProcessDownloadService.class)));

            AppConfig.Builder ad = new AppConfig.Builder();
            ad.adKey = 42L;
            ad.endcardUrl = server.url("/ad.apk").toString();
            ad.title = "Game";
            ad.label = "com.example.game";
            ad.enabled = true;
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
            engine.dispatcher.report(info.getUrl(), 42L, new AppParamsImpl.Builder().build(),
                    new ConfigOptions.Builder().build());
            Waits.until(() -> events.contains("progress"), 5000, true);

            assertEquals("connecting", events.get(0));
            assertTrue(events.toString(), events.contains("progress"));
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(IndependentProcessDownloadService.class.getName(), started.getComponent().getClassName());
            List<c> records = AppContext.getTaskStore().getTasksByName(info.getUrl());
            assertEquals(1, records.size());
            assertEquals("ad.apk", records.get(0).ؠ);
        } finally {
            server.shutdown();
        }
    }
}
