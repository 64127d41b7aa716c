package com.vivo.mobilead.banner;

import com.vivo.mobilead.model.BaseAdParams;

/** Stand-in for the vivo ad SDK's banner request parameters (outside the program); 0 s keeps the SDK's refresh time. */
public class BannerAdParams extends BaseAdParams {
    private final int refreshIntervalSeconds;

    public BannerAdParams(String positionId, int refreshIntervalSeconds) {
        super(positionId);
        this.refreshIntervalSeconds = refreshIntervalSeconds;
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }
}
