package com.vivo.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.calsator.download.AdManager2;
import com.calsator.download.AdRequestHelper;
import com.calsator.download.Logs;
import com.calsator.download.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner that AdManager2.InitCallback puts into the ad row. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @Test
    public void initCallbackBuildsTheBannerForTheAdRow() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager2 api = AdManager2.getInstance();
        api.bannerAd = null;
        // MainActivity.onCreate stops at a hidden string before it makes the ad row; the test makes it
        api.adContainer = new LinearLayout(activity);
        AdRequestHelper.request(activity, new AdManager2.InitCallback(api));
        shadowOf(Looper.getMainLooper()).idle();

        // the banner view stops at its first hidden colour, so the row stays empty
        assertNull(api.bannerAd);
        assertEquals(0, api.adContainer.getChildCount());
        assertTrue(Logs.logged(AdManager2.TAG, "at com.vivo.ad.banner.BannerAdView.<init>"));
    }
}
