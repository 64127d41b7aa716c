package com.calsator.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as the host would: Robolectric creates MyApplication from the manifest,
 * MainActivity is created, started and resumed, then each MainActivity method named in
 * -Dcalls=AD_Screen_Pause,AD_Video,... is called in order, as the game engine calls them.
 * Run: mvn -B -q test -Dtest=AppLaunch -Dcalls=AD_Screen_Pause,AD_Video,AD_QuitGame
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        String calls = System.getProperty("calls", "");
        for (String call : calls.split(",")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            System.out.println("engine -> MainActivity." + call.trim() + "()");
            MainActivity.class.getMethod(call.trim()).invoke(activity);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
