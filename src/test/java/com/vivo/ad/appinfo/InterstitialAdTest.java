package com.vivo.ad.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calsator.download.AdManager2;
import com.calsator.download.Constants;
import com.calsator.download.Logs;
import com.calsator.download.MainActivity;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.net.RequestTaskUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The interstitial that AdManager2.showInterstitial drives: VivoInterstitialAd2 and its AppInfoDialog. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Test
    public void showInterstitialLoadsTheAdAndBuildsItsDialog() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager2 api = AdManager2.getInstance();
        api.showInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();

        VivoInterstitialAd2 ad = api.interstitialAd;
        assertEquals(Constants.interstitialID + "-4", ad.itemData.getAdId());
        assertEquals(0, ad.pendingAds.size());
        // the dialog is built from the loaded ad and stops at its first hidden colour
        assertTrue(Logs.logged(AdManager2.TAG, "at com.vivo.ad.appinfo.AppInfoDialog.buildContent"));
        assertTrue(Logs.logged(AdManager2.TAG, "at com.vivo.ad.appinfo.VivoInterstitialAd2.showAd"));
    }

    @Test
    public void failedRequestReachesOnAdFailedOnceUntilClosed() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        final List<AdError> failures = new ArrayList<>();
        VivoInterstitialAd2 ad = new VivoInterstitialAd2(activity, new InterstitialAdParams("slot"), new InterstitialListener() {
            public void onAdReady() {
            }

            public void onAdShow() {
            }

            public void onAdClick() {
            }

            public void onAdFailed(AdError error) {
                failures.add(error);
            }

            public void onAdDismissed() {
            }

            public void onAdClosed() {
            }
        });
        ad.loadAd();
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures.size());
        assertEquals(RequestTaskUtil.ERROR_NO_NETWORK, failures.get(0).getErrorCode());

        ad.handleClose();
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, failures.size());
    }
}
