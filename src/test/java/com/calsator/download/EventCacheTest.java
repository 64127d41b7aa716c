package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.embedapplog.AppLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The event store of the analytics event log, as the program's start built it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCacheTest {
    private EventCache store;

    @Before
    public void startedLog() {
        EventDispatcher log = EventDispatcher.getInstance();
        shadowOf(log.handler.getLooper()).idle();
        store = log.uploader;
    }

    private static EncryptedPack pack(int failures) {
        EncryptedPack pack = new EncryptedPack();
        JSONArray events = new JSONArray().put(new JSONObject());
        pack.setup(System.currentTimeMillis(), new JSONObject(), null, null, null, null, events, null);
        pack.payload = AppLog.toEncryptByte(pack.toJsonWithTime().toString());
        pack.dataVersion = failures;
        return pack;
    }

    @Test
    public void eventsThatCannotBeStoredAreCounted() {
        // the database's name is hidden (""), so no table opens: the events are counted as not stored
        int before = EventCache.insertedCount;
        store.insertRecords(new ArrayList<EventRecord>(Arrays.asList(new CountTable("start", "sent", 1),
                new PageEvent("game", false, null))));
        assertEquals(before + 2, EventCache.insertedCount);
    }

    @Test
    public void aPackThatFailedFiveTimesIsDroppedWithTheSentOnes() {
        EncryptedPack sent = pack(1);
        EncryptedPack retried = pack(4);
        EncryptedPack dropped = pack(5);
        ArrayList<EncryptedPack> finished = new ArrayList<>(Arrays.asList(sent));
        ArrayList<EncryptedPack> failed = new ArrayList<>(Arrays.asList(retried, dropped));

        store.updatePacks(finished, failed);

        assertEquals(Arrays.asList(sent, dropped), finished);
        assertEquals(Arrays.asList(retried), failed);
        assertTrue(sent.decompressPayload().startsWith("{"));
    }
}
