package com.ss.android.downloadlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The permission request the engine hands its delegate activity. All its extras share one hidden key, so the
 * request type reads as 0 and the activity finishes without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class TTDelegateActivityTest {
    @Test
    public void permissionRequestStartsTheDelegateWhichFinishes() {
        TTDelegateActivity.֏("key", new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TTDelegateActivity.class.getName(), started.getComponent().getClassName());

        TTDelegateActivity activity = Robolectric.buildActivity(TTDelegateActivity.class, started).setup().get();
        assertTrue(activity.isFinishing());
    }
}
