package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device id: with its pattern and HMAC names hidden, no id is read or made. */
@RunWith(RobolectricTestRunner.class)
public class UTDeviceTest {

    @Test
    public void deviceIdStopsAtHiddenNames() {
        assertEquals("", UTDevice.getUtdid(RuntimeEnvironment.getApplication()));
        assertEquals("", UTDevice.getUtdidForUpdate(RuntimeEnvironment.getApplication()));
    }
}
