package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.calsator.download.MainActivity;
import com.vivo.unionsdk.DisplayConfig;
import com.vivo.unionsdk.UnionTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnionAssistViewTest {

    @Test
    public void theGameScreenInFrontShowsTheAssistViewWhereItWasLeftAndHidesItWhenLeft() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();
        UnionSdkManager.getInstance().setScreenSize(12, 34);
        assertArrayEquals(new int[]{12, 34}, DisplayConfig.getInstance(UnionTestSupport.app()).getAssistPosition());

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        UnionTestSupport.idle();
        assertTrue(UnionTestSupport.commands().toString().contains("ShowAssitViewCommand"));
        assertTrue(UnionTestSupport.commands().toString().contains("x=12"));

        screen.pause();
        UnionTestSupport.idle();
        assertTrue(UnionTestSupport.sent("HideAssitViewCommand"));
    }
}
