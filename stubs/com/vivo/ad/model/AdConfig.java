package com.vivo.ad.model;

/** Stand-in for the vivo ad SDK's per-ad display settings (outside the program); the placeholder ad uses style 0. */
public class AdConfig {
    public int getInterstitialStyle() {
        return 0;
    }

    public int getBannerStyle() {
        return 0;
    }
}
