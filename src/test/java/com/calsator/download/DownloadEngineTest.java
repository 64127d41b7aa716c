package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.socialbase.appdownloader.DownloadReceiver;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The download engine as the program reaches it: its registry set up by the start, a download asked of
 * DownloadHelper (the url of a server of the test's own, given in the request), its retries, its record and
 * the install of the file. The program's start hands the engine the ad SDK's request sender, so each attempt
 * reaches the server; the body then stops at the hidden temporary file name (error 1021), and the tests assert
 * what the engine does up to there.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private MockWebServer server;
    private Application app;
    private File dir;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile DownloadException error;
    private final CountDownLatch started = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // the start is told from the engine's io pool, the attempts from its download pool: each answer waits
        // until the start was heard, so that a busy machine keeps the order that the tests check
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                started.await(60, TimeUnit.SECONDS);
                return new MockResponse().setBody("apk bytes");
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getCacheDir(), "downloads");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private int download(String name, int retries) {
        DownloadConfig config = new DownloadConfig(app, server.url("/" + name).toString());
        config.filePath = name;
        config.fileName = dir.getAbsolutePath();
        config.threadCount = retries;
        config.extraListener = new DownloadLogListener() {
            @Override
            public void onStart(DownloadRecord info) {
                events.add("start");
                started.countDown();
            }

            @Override
            public void onPauseWithCause(DownloadRecord info, DownloadException e) {
                events.add("retry " + e.code);
            }

            @Override
            public void onError(DownloadRecord info, DownloadException e) {
                error = e;
                events.add("error " + e.code);
            }
        };
        return DownloadHelper.getInstance().startDownload(config);
    }

    private void awaitError() throws InterruptedException {
        Waits.until(() -> error != null, 60000, true);
        ShadowLooper.idleMainLooper();
        assertNotNull("the download reported no error", error);
    }

    @Test
    public void downloadKeepsItsRecordAndStopsAtTheHiddenTempFileName() throws Exception {
        int id = download("game.apk", 0);
        awaitError();

        DownloadRecord info = DownloadManager2.getTaskInfo(id);
        assertNotNull(info);
        assertEquals(server.url("/game.apk").toString(), info.url);
        assertEquals(new File(dir, "game.apk").getAbsolutePath(), info.getTargetFilePath());
        assertEquals(-1, info.getStatus());
        assertEquals(1, server.getRequestCount());
        assertEquals("GET /game.apk HTTP/1.1", server.takeRequest().getRequestLine());
        assertEquals(1021, error.code);
        assertTrue(error.getMessage(), error.getMessage().contains("java.io.IOException"));
        assertEquals("start", events.get(0));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void failureIsRetriedAsOftenAsTheRequestAllows() throws Exception {
        download("retry.apk", 2);
        awaitError();

        assertEquals(4, events.size());
        assertEquals("retry 1021", events.get(1));
        assertEquals("retry 1021", events.get(2));
        assertEquals("error 1021", events.get(3));
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void installOpensTheDownloadedFile() throws Exception {
        int id = download("install.apk", 0);
        awaitError();
        File apk = new File(dir, "install.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }

        assertTrue(DownloadHelper.isInstallTaskStarted(app, id));

        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertEquals("", intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void deleteDropsTheRecordAndItsFile() throws Exception {
        int id = download("delete.apk", 0);
        awaitError();
        File apk = new File(dir, "delete.apk");
        apk.createNewFile();

        DownloadManager2.deleteTask(id);
        Waits.until(() -> DownloadManager2.getTaskInfo(id) == null, 60000, false);

        assertNull(DownloadManager2.getTaskInfo(id));
        assertTrue(!apk.exists());
    }

    @Test
    public void packageBroadcastReachesTheReceiverWhoseActionsAreHidden() {
        final List<String> packages = new CopyOnWriteArrayList<>();
        DownloadHelper.getInstance().downloadListenerSet = new DownloadEventListener() {
            public void onProgress(int downloadedBytes, int totalBytes) {
            }

            public void onError(int errorCode, String errorMessage) {
            }

            public void onTaskUpdate(DownloadRecord downloadInfo) {
            }

            public void onMessage(String message) {
            }

            public boolean isCompleted() {
                return false;
            }

            public boolean isPaused() {
                return false;
            }

            public void onStatusChanged(int id, int status) {
            }

            public void onPackageChanged(String packageName) {
                packages.add(packageName);
            }

            public void onStopped(DownloadRecord downloadInfo) {
            }

            public boolean isInstallAllowed() {
                return false;
            }
        };
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));

        List<BroadcastReceiver> receivers = Shadows.shadowOf(app).getReceiversForIntent(added);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof DownloadReceiver);

        app.sendBroadcast(added);
        ShadowLooper.idleMainLooper();
        assertTrue(packages.isEmpty());
    }
}
