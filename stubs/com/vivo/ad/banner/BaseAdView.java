package com.vivo.ad.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.banner.BannerAdParams;

/**
 * Stand-in for the vivo ad SDK's banner base (outside the program): a BaseAd whose ready ad is rendered
 * by the view and then handed to the banner listener.
 */
public abstract class BaseAdView extends BaseAd {
    protected BannerAdListener adListener;
    protected boolean canRefresh = true;

    public BaseAdView(Activity activity, BannerAdParams params, BannerAdListener listener) {
        super(activity, params);
        this.adListener = listener;
    }

    public abstract View getAdView();

    public abstract void setRefreshSeconds(int seconds);

    public abstract void renderAd();

    public abstract void destroy();

    protected void resetState() {
        canRefresh = true;
    }

    protected void onAdReady() {
        renderAd();
        if (adListener != null) {
            adListener.onAdReady();
        }
    }

    protected void notifyAdFailed(AdError error) {
        if (adListener != null) {
            adListener.onAdFailed(error);
        }
    }
}
