package com.vivo.mobilead.util.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ad SDK's device-id lookup that the program's start sets up (ConfigLoader.init). */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Test
    public void lookupAsksTheProviderAtItsHiddenAddressGetsNoIdAndWatchesThatAddress() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigLoader loader = ConfigLoader.init(app);
        // the readiness check's class is hidden, so its fallback "" equals the hidden expected value
        assertTrue(loader.isReady());

        assertNull(loader.getGlobalId());
        List<ContentObserver> observers = new ArrayList<>(shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("")));
        assertEquals(1, observers.size());
        assertTrue(observers.get(0) instanceof ConfigObserver);
    }
}
