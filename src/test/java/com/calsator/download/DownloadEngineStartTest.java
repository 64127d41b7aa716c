package com.calsator.download;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start (MyApplication → AdManager2.topApplicationInit) gives the download engine's registry its context. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineStartTest {
    @Test
    public void startGivesTheRegistryTheApplication() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
    }
}
