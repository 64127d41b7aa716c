package com.vivo.ad.appinfo;

import com.vivo.ad.model.AdError;

/** Stand-in for the vivo ad SDK's interstitial listener (outside the program). */
public interface InterstitialListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdFailed(AdError error);

    void onAdDismissed();

    void onAdClosed();
}
