package com.uc.crashsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.calsator.download.MainActivity;
import com.uc.crashsdk.export.ICrashClient;
import com.uc.crashsdk.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The run-state tracking, restart, stats, callbacks and log upload of the crash SDK. */
@RunWith(RobolectricTestRunner.class)
public class CrashStateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what the SDK tells its host. */
    static final class Client implements ICrashClient {
        final List<String> calls = new ArrayList<>();

        public void onLogGenerated(File logFile, String logType) {
            calls.add("log " + logFile.getName() + " " + logType);
        }

        public void onClientProcessLogGenerated(String processName, File logFile, String logType) {
            calls.add("client log " + processName + " " + logFile.getName() + " " + logType);
        }

        public File onBeforeUploadLog(File logFile) {
            return logFile;
        }

        public void onCrashRestarting(boolean isSilent) {
            calls.add("restarting " + isSilent);
        }

        public void onAddCrashStats(String processName, int key, int count) {
            calls.add("stats " + processName + " " + key + " " + count);
        }

        public String onGetCallbackInfo(String category, boolean useCache) {
            return category;
        }
    }

    @Test
    public void activityLifecycleDrivesTheRunState() {
        synchronized (CrashStateManager.activityStates) {
            CrashStateManager.activityStates.clear();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertEquals(Integer.valueOf(1), CrashStateManager.activityStates.get(activity));
        assertEquals(activity.getComponentName().flattenToShortString(), CrashStateManager.processName);
        assertTrue(new File(CrashDebug.getBaseDir()).isDirectory());

        controller.pause().stop();
        assertEquals(Integer.valueOf(2), CrashStateManager.activityStates.get(activity));
        assertEquals("", CrashStateManager.processName);
        controller.destroy();
        assertTrue(CrashStateManager.activityStates.isEmpty());
        assertTrue(CrashStateManager.isPaused());
    }

    @Test
    public void restartAfterCrashAtMostOncePerInterval() throws Exception {
        Field intent = CrashStateManager.class.getDeclaredField("restartIntent");
        intent.setAccessible(true);
        assertTrue(intent.get(null) instanceof PendingIntent);
        FileUtils.deleteRecursively(new File(CrashDebug.getBaseDir()));
        Client client = new Client();
        d.a(client);

        CrashStateManager.checkAlarmState(app);
        CrashStateManager.checkAlarmState(app);

        assertEquals(1, client.calls.size());
        assertEquals("restarting true", client.calls.get(0));
    }

    @Test
    public void cleanupDeletesTheStateFilesAndStops() throws Exception {
        File dir = new File(CrashDebug.getBaseDir());
        dir.mkdirs();
        File stale = new File(dir, "stale.st");
        assertTrue(stale.createNewFile());
        try {
            CrashStateManager.cleanupStaleFiles();
            assertFalse(stale.exists());
            assertTrue(CrashStateManager.isStopped());
        } finally {
            Field stopped = CrashStateManager.class.getDeclaredField("stopped");
            stopped.setAccessible(true);
            stopped.set(null, false);
        }
    }

    @Test
    public void hostCallbacksHearOfLogsAndStats() {
        Client client = new Client();
        d.a(client);
        d.a("/data/crash/log1.txt", SystemInfo.getProcessName(), "java");
        d.a("/data/crash/log2.txt", "other:process", "native");
        d.a("main", 7, 3);
        assertEquals("log log1.txt java", client.calls.get(0));
        assertEquals("client log other:process log2.txt native", client.calls.get(1));
        assertEquals("stats main 7 3", client.calls.get(2));

        final List<Bundle> received = new ArrayList<>();
        ValueCallback<Bundle> callback = new ValueCallback<Bundle>() {
            @Override
            public void onReceiveValue(Bundle value) {
                received.add(value);
            }
        };
        assertTrue(d.b(callback));
        assertTrue(d.b(callback));
        assertTrue(d.b(callback));
        assertFalse(d.b(callback));
        d.a("/data/crash/log3.txt", "other:process", "anr");
        assertEquals(3, received.size());
        // the path's and the process's Bundle keys are both hidden: the process overwrites the path
        assertEquals("other:process", received.get(0).getString(""));
        assertEquals("anr", received.get(0).getString("OUVffipaIQ=="));
    }

    @Test
    public void statCountersAreKeptInTheLockedProcessFile() throws Exception {
        File marker = new File(CrashStateManager.getMarkerFilePath());
        marker.delete();
        f.a(2);
        f.a(2);
        // the stat names are hidden, so each count starts again at 1
        assertEquals("1", FileUtils.readFileAsString(marker));
    }

    @Test
    public void crashLogIsGzippedAndItsUploadStopsAtTheHiddenMethod() throws Exception {
        File log = new File(app.getFilesDir(), "crash.log");
        FileOutputStream out = new FileOutputStream(log);
        out.write("java.lang.IllegalStateException: boom".getBytes());
        out.close();

        String zipped = com.uc.crashsdk.a.b.a(log.getPath(), ".gz", true);
        assertEquals(log.getPath() + ".gz", zipped);
        GZIPInputStream in = new GZIPInputStream(new FileInputStream(zipped));
        byte[] data = new byte[64];
        int n = in.read(data);
        in.close();
        assertEquals("java.lang.IllegalStateException: boom", new String(data, 0, n));

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        boolean uploaded = com.uc.crashsdk.a.c.a(log, "crash.log", server.url("/upload").toString());
        int requests = server.getRequestCount();
        server.shutdown();
        assertFalse(uploaded);
        assertEquals(0, requests);
    }
}
