/*
 * Shared base for interstitial ads that turns ad events into InterstitialListener callbacks,
 * alongside reporting calls inherited from BaseAd. Subclasses implement loadAd and showAd, keep
 * the ad being shown in itemData and call these helpers as events happen. The failure callback
 * fires at most once until handleClose clears the guard.
 */
package com.vivo.ad.appinfo;

import android.app.Activity;

import com.calsator.download.StringDecryptor;
import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.model.Constants;

public abstract class AbstractInterstitialAd extends BaseAd {
    /**
     * Guards onAdFailed against repeats. Only resetFailureFlag clears it.
     */
    private boolean failureNotified = false;
    /**
     * Set by subclasses when an ad is shown. handleClose reports the close against it.
     */
    protected ADItemData itemData;
    protected InterstitialListener listener;

    public AbstractInterstitialAd(Activity activity, InterstitialAdParams adParams, InterstitialListener interstitialAdListener) {
        super(activity, adParams);
        this.listener = interstitialAdListener;
    }

    public abstract void loadAd();

    public abstract void showAd();

    protected void notifyAdReady() {
        if (this.listener != null) {
            this.listener.onAdReady();
        }
    }

    /**
     * Nothing happens without a listener. data must be non-null because getADMarkInfo is called
     * without a check. The third-party show event is sent once per ad through its mark flag, while
     * reportAdShow and onAdShow run on every call. The coordinates fill the last four slots, and
     * the first four receive -999.
     */
    protected void reportShow(ADItemData data, int i, int i2, int i3, int i4) {
        if (this.listener != null) {
            if (!data.getADMarkInfo().isReportShow()) {
                data.getADMarkInfo().setReportShow(true);
                reportAdThirdPartyEvent(data, Constants.AdEventType.SHOW, -999, -999, -999, -999, i, i2, i3, i4);
            }
            reportAdShow(data, i, i2, i3, i4);
            this.listener.onAdShow();
        }
    }

    protected void reportClick(ADItemData data, int i, int i2, int i3, int i4, boolean isButtonClick) {
        // dealClick runs even when there is no listener. Auto-download is false when data or its
        // app info is null; otherwise the app info decides, given whether a button was clicked.
        dealClick(data, (data == null || data.getNormalAppInfo() == null) ? false : data.getNormalAppInfo().isAutoDownLoad(isButtonClick));
        if (this.listener != null) {
            reportAdClick(data, isButtonClick, i, i2, i3, i4);
            // The third-party click is sent once per ad, with the coordinates in the first four
            // slots. Here the flag is set after reporting, the reverse of reportShow's order.
            if (!(data == null || data.getADMarkInfo().isReportClick())) {
                reportAdThirdPartyEvent(data, Constants.AdEventType.CLICK, i, i2, i3, i4, -999, -999, -999, -999);
                data.getADMarkInfo().setReportClick(true);
            }
            this.listener.onAdClick();
        }
    }

    protected void notifyFailed(AdError adError) {
        // For example, two failures in a row produce a single onAdFailed.
        if (this.listener != null && !this.failureNotified) {
            this.failureNotified = true;
            this.listener.onAdFailed(adError);
        }
    }

    protected void notifyAdDismissed() {
        if (this.listener != null) {
            this.listener.onAdDismissed();
        }
    }

    protected void handleClose() {
        // The guard is cleared first, so a failure after this close can be reported again.
        resetFailureFlag();
        if (this.listener != null) {
            this.listener.onAdClosed();
        }
        // The close is reported even with no listener. The value 6 is passed as it stands.
        reportAdClosed(this.itemData, 6);
    }

    protected void resetFailureFlag() {
        this.failureNotified = false;
    }

    @Override
    public String getReportAdType() {
        // The type label is a fixed string produced by StringDecryptor.
        return StringDecryptor.decrypt("ZA==");
    }
}
