package com.calsator.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.bytedance.embedapplog.util.UriConfig;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The timed tasks of the analytics event log, built from the parts that the program's start made,
 * with the analytics server set to a server of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTasksTest {
    private final MockWebServer server = new MockWebServer();
    private EventDispatcher log;

    @Before
    public void startedLogAndServer() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(UriConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        log = EventDispatcher.getInstance();
        // the start left a text under the one hidden pref key; the tasks read numbers there
        HiddenPrefs.clearAfterAnalyticsStart(log.app);
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(UriConfig.SERVER_PROPERTY);
        server.shutdown();
    }

    private static long[] delays(TimedTask task, int count) {
        long[] delays = new long[count];
        for (int i = 0; i < count; i++) {
            delays[i] = task.computeDelay();
        }
        return delays;
    }

    @Test
    public void registrationWaitsForAValidHeaderAndRetriesInPairs() {
        RegisterTask task = new RegisterTask(log.app, log.eventStore, log.sessionStats);
        assertArrayEquals(new long[]{10000L, 10000L, 20000L, 20000L, 60000L, 60000L, 180000L},
                delays(task, 7));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void activationNeedsTheWorkThreadAndARegisteredDevice() {
        // out of the main process (hidden process name) no work thread is started
        assertFalse(log.triggerUpload());
        ActivateTask task = new ActivateTask(log.app, log.eventStore);
        assertEquals(RegisterTask.RETRY_INTERVALS_FAST[0], task.computeDelay());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void settingsAndAbConfigWaitForAValidHeader() {
        assertEquals(180000L, new ConfigFetchTask(log.app, log.eventStore, log.config).computeDelay());
        assertEquals(180000L, new AbConfigTask(log.app, log.eventStore, log.config).computeDelay());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void uploadStopsAtTheHiddenRecordNamesAndRetriesEveryRetryInterval() {
        EventUploader task = new EventUploader(log.app, log.uploader, log.config, log.eventStore);
        // every record is registered under the hidden name "", so the pack template is another record
        assertThrows(ClassCastException.class, task::fetch);
        assertEquals(30000L, task.computeDelay());
        assertFalse(new ReportTask2(log.app, log.eventStore, log.uploader).fetch());
        assertEquals(0, server.getRequestCount());
    }
}
