package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.vivo.mobilead.manager.SdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The program's start and the AD_* methods the engine calls on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAdTest {
    private MainActivity activity;

    @Before
    public void start() {
        AdManager2.getInstance().initialized = false;
        AdManager2.getInstance().adContainer = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startRunsTheSdkInitAndStopsAtTheHiddenWindowService() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), SdkManager.getInstance().getContext());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        AdManager2 api = AdManager2.getInstance();
        assertSame(activity, api.activity);
        assertEquals(80, api.containerGravity);
        assertTrue(api.initialized);
        // getSystemService("") gives no WindowManager: the ad row, the banner request and the float icon are skipped
        assertNull(api.adContainer);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void pauseShowsInterstitialsAndEveryFifthCallAVideo() {
        for (int i = 0; i < 5; i++) {
            activity.AD_Screen_Pause();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("showInterstitial", "showInterstitial", "showInterstitial", "showInterstitial",
                "loadUnifiedVideo"), adCalls());
    }

    @Test
    public void achievementAndStoreShareOneCounter() {
        for (int i = 0; i < 4; i++) {
            activity.AD_Screen_Achievement();
        }
        activity.AD_Screen_Store();
        activity.AD_Screen_Store();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("showInterstitial", "showInterstitial", "showInterstitial", "showInterstitial",
                "loadUnifiedVideo", "showInterstitial"), adCalls());
    }

    @Test
    public void rewardedVideoReachesTheEngine() {
        activity.AD_Video();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Logs.logged(AdManager2.TAG, "video rewarded"));
        assertTrue(Logs.logged(UnityPlayer.TAG, "UnitySendMessage(, , )"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void videoGivesTheGameOneStatus() {
        List<Integer> statuses = new ArrayList<>();
        AdManager2.getInstance().showVideo(activity, statuses::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), statuses);

        statuses.clear();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        AdManager2.getInstance().showVideo(activity, statuses::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), statuses);
        assertTrue(Logs.logged(AdManager2.TAG, "video failed: VivoAdError{40210, no network}"));
    }

    private static List<String> adCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdManager2.TAG)) {
            if (item.msg.equals("showInterstitial") || item.msg.equals("loadUnifiedVideo")) {
                calls.add(item.msg);
            }
        }
        return calls;
    }
}
