package com.qq.e.ads.interstitial;

/** Stand-in for the second ad SDK's interstitial listener (outside the program). */
public interface InterstitialADListener {
    void onADClicked();

    void onADClosed();

    void onADExposure();

    void onADLeftApplication();

    void onADOpened();
}
