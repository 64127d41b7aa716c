package com.vivo.mobilead.manager;

/** Stand-in for the vivo ad SDK's server-sent settings (outside the program): no settings arrive, so the defaults hold. */
public class FPSetting {
    private static final FPSetting INSTANCE = new FPSetting();
    private int bannerRefreshSeconds = 30;

    public static FPSetting getInstance() {
        return INSTANCE;
    }

    public int getBannerRefreshSeconds() {
        return bannerRefreshSeconds;
    }
}
