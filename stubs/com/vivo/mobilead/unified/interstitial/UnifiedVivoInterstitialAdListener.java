package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK's unified interstitial listener (outside the program). */
public interface UnifiedVivoInterstitialAdListener {
    void onAdFailed(VivoAdError error);
}
