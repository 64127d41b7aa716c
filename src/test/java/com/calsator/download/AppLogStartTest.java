package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.embedapplog.IOaidObserver;
import com.bytedance.embedapplog.collector.Collector;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The analytics event log as the program starts it (MyApplication → AdManager2.topApplicationInit → AppLog.init).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLogStartTest {
    private Application app;
    private EventDispatcher dispatcher;

    @Before
    public void startedLog() {
        app = RuntimeEnvironment.getApplication();
        dispatcher = EventDispatcher.getInstance();
        shadowOf(dispatcher.handler.getLooper()).idle();
    }

    @Test
    public void startCollectsTheHeaderUntilTheHiddenPrefKeysClash() {
        assertSame(app, dispatcher.app);
        assertNotNull(dispatcher.sessionStats);
        assertNotNull(dispatcher.uploader);
        // the device id collector made an id and kept it in the prefs
        Map<String, ?> stored = dispatcher.config.idPrefs.getAll();
        assertEquals(1, stored.size());
        assertTrue(HeaderBuilder.isValidUuidLike((String) stored.values().iterator().next()));
        // every pref key is hidden (""), so a later collector reads that id as a flag: the header never becomes valid
        assertNull(dispatcher.eventStore.getValidHeader());
        assertThrows(ClassCastException.class, () -> dispatcher.eventStore.collectHeader());
    }

    @Test
    public void headerAsksTheVendorIdSourcesWhoseNamesAreHidden() {
        // the header's collectors started both vendor id sources and asked them; the id service's package and
        // the id class are hidden, so neither is found: no OAID, and an observer is not told of one
        List<String> said = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cnxn")) {
            said.add(item.msg);
        }
        assertEquals(Arrays.asList("OaidFetcher", "DeviceRegistrar", "OaidHelper", "OaidHelper", "null"), said);
        assertNull(OaidFetcher.getInstance(app, dispatcher.config.idPrefs).info);
        final IOaidObserver.Oaid[] told = new IOaidObserver.Oaid[1];
        OaidHelper.setObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                told[0] = oaid;
            }
        });
        assertNull(told[0]);
    }

    @Test
    public void pagesOfTheGameScreenReachTheCollectorAsJson() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(dispatcher.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        // the process name check is hidden too, so the log takes this process for another one
        assertFalse(dispatcher.config.isMainProcess());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent toCollector = null;
        for (Intent intent : sent) {
            if (intent.getComponent() != null && Collector.class.getName().equals(intent.getComponent().getClassName())) {
                toCollector = intent;
            }
        }
        assertNotNull(toCollector);
        String[] events = toCollector.getStringArrayExtra("");
        assertEquals(1, events.length);
        // the page record of MainActivity, its keys hidden; its last value is its status: a newly created page
        assertEquals(0, new JSONObject(events[0]).getInt(""));
    }

    @Test
    public void aScreenStoppedBeforeItWasResumedLeavesTheStartedCountAsItWas() throws Exception {
        Field lastPageName = SessionTracker.class.getDeclaredField("lastPageName");
        Field startedCount = SessionTracker.class.getDeclaredField("startedCount");
        lastPageName.setAccessible(true);
        startedCount.setAccessible(true);
        lastPageName.set(null, null);
        int before = startedCount.getInt(null);
        // a screen that finishes while it starts is stopped without a page of its own
        Robolectric.buildActivity(MainActivity.class).create().start().stop();
        assertEquals(before, startedCount.getInt(null));
    }

    @Test
    public void timeZoneOffsetIsTheCurrentOne() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Singapore moved from +7:30 to +8:00 in 1982
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"));
            JSONObject header = new JSONObject();
            new LocaleTimeZoneCollector(app).collect(header);
            assertEquals(8 * 3600000, header.getInt(""));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
