package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.dispatch.AdErrorDispatcher;
import com.vivo.mobilead.util.ReportUtil;

import java.util.List;

/**
 * Stand-in for the vivo ad SDK's unified reward-video ad (outside the program; no video player is rebuilt).
 * It requests its ad from the stand-in server; showing it plays nothing and reports the video watched to
 * the end: the reward, then the close. Failures go through AdErrorDispatcher.
 */
public class UnifiedVivoRewardVideoAd {
    public static final int AD_TYPE = 9;
    private final Activity activity;
    private final String positionId;
    private final UnifiedVivoRewardVideoAdListener listener;
    private ADItemData ad;

    public UnifiedVivoRewardVideoAd(Activity activity, String positionId, UnifiedVivoRewardVideoAdListener listener) {
        this.activity = activity;
        this.positionId = positionId;
        this.listener = listener;
    }

    public void loadAd() {
        RequestTaskUtil.fetchAd(activity, positionId, AD_TYPE, new RequestTaskUtil.ADLoadListener() {
            @Override
            public void onSuccess(List<ADItemData> ads) {
                ad = ads.get(0);
                listener.onAdReady();
            }

            @Override
            public void onFail(AdError error) {
                AdErrorDispatcher.notifyRewardFailed(listener, new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
            }
        });
    }

    public void showAd(Activity activity) {
        if (ad == null || activity.isFinishing()) {
            AdErrorDispatcher.notifyRewardFailed(listener, new VivoAdError(40216, "no ad to show"));
            return;
        }
        ReportUtil.report("video played", ad);
        listener.onRewardVerify();
        listener.onAdClose();
    }
}
