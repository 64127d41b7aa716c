package com.bytedance.sdk.openadsdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.calsator.download.Waits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackSenderTest {

    /** Records what the sender keeps of a ping; can be made to fail on insert. */
    static class RecordingStore implements TrackStore {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        boolean failInsert;

        public List<TrackItem> queryAll() {
            return new ArrayList<>();
        }

        public void insert(TrackItem item) {
            calls.add("insert");
            if (failInsert) {
                throw new IllegalStateException("store full");
            }
        }

        public void update(TrackItem item) {
            calls.add("update " + item.getRetryCount());
        }

        public void delete(TrackItem item) {
            calls.add("delete");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void enableReporting() throws Exception {
        // The saved settings cannot be read (their hidden keys hold another part's value), so
        // reporting stays off until settings arrive; empty settings switch it on.
        AdSdkGlobal.getSettings().applySettings(new JSONObject());
    }

    private static void idleUntil(RecordingStore store, String last) throws InterruptedException {
        Waits.until(() -> !store.calls.isEmpty() && store.calls.get(store.calls.size() - 1).equals(last), 120000, true);
    }

    @Test
    public void aPingIsTriedFiveTimesAndDroppedWhenTheHiddenMacrosMangleItsUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        RecordingStore store = new RecordingStore();
        new DefaultTrackSender(context, store).send("callback", Collections.singletonList(server.url("/track").toString()), false);
        idleUntil(store, "delete");
        // The macro names are hidden: replace("", time) puts the time between every character,
        // so the URL cannot be fetched; each failure costs one try and the last one drops it.
        assertEquals(java.util.Arrays.asList("insert", "update 4", "update 3", "update 2", "update 1", "delete"), store.calls);
        assertEquals(0, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void aFailingStoreCostsATryInsteadOfLoopingForever() throws Exception {
        RecordingStore store = new RecordingStore();
        store.failInsert = true;
        // The macro path of the test above: without the nonce step each try's URL stays short enough to fail fast.
        new DefaultTrackSender(context, store).send("callback", Collections.singletonList("http://127.0.0.1:9/t"), false);
        idleUntil(store, "delete");
        // The store's failure costs a try as a failed request does: the ping is tried five
        // times in all, not again and again at the store.
        assertEquals(java.util.Arrays.asList("insert", "update 3", "update 2", "update 1", "delete"), store.calls);
        assertTrue(AdSdkGlobal.getTrackSender() instanceof DefaultTrackSender);
    }
}
