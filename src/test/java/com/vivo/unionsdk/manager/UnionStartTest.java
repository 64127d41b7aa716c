package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import com.calsator.download.AdManager2;
import com.calsator.download.MainActivity;
import com.calsator.download.Waits;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.DeviceInfo2;
import com.vivo.unionsdk.SdkContext;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.fallback.AssistViewController;
import com.vivo.unionsdk.fallback.DefaultUnionSdk;
import com.vivo.unionsdk.open.VivoConfigInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionStartTest {

    @Test
    public void programStartStopsAtTheHiddenAppIdSoTheQuitGoesNowhere() throws Exception {
        UnionTestSupport.reset();
        AdManager2.topApplicationInit(UnionTestSupport.app(), UnionTestSupport.app());
        assertNull(SdkContext.getContext());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.AD_QuitGame();
        UnionTestSupport.idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startAsksTheConfigServerAndItsAnswerSwitchesTheNextStartToTheClientPath() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"\":\"{\\\"\\\":\\\"" + Build.MODEL + "\\\"}\"}"));
        server.start();
        Constants2.CONFIG_URL = server.url("/config").toString();
        try {
            UnionTestSupport.start(false, false);
            assertTrue(SdkInitializer.getInstance().getProvider() instanceof DefaultUnionSdk);
            RecordedRequest request = server.takeRequest(60, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("/config", request.getPath());
            Waits.until(() -> DeviceInfo2.getInstance(UnionTestSupport.app()).getBoolean(""), 60000, false);

            UnionTestSupport.reset();
            UnionTestSupport.init(false);
            assertTrue(SdkInitializer.getInstance().getProvider() instanceof AssistViewController);
        } finally {
            Constants2.CONFIG_URL = "";
            server.shutdown();
        }
    }

    @Test
    public void startChecksItsArguments() throws Exception {
        UnionTestSupport.reset();
        try {
            SdkInitializer.getInstance().init(null, UnionTestSupport.APP_ID, false, new VivoConfigInfo());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            SdkInitializer.getInstance().init(UnionTestSupport.app(), UnionTestSupport.APP_ID, false, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
