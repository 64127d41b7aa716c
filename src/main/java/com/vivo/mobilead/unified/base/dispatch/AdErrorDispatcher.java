/*
 * Static entry points that forward an ad load failure to the listener for each ad format. Nothing
 * happens when either the listener or the error is null. Banner, reward video and interstitial
 * failures reach the listener on the calling thread. Floating icon failures are posted to the UI
 * thread through MainHandlerManager, so that callback runs after the method returns.
 */
package com.vivo.mobilead.unified.base.dispatch;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloaticonListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.MainHandlerManager;

/**
 * @Description : 错误回调统一入口
 */
public class AdErrorDispatcher {


    /**
     * banner广告失败回调
     *
     * @param listener 回调
     * @param error    错误
     */
    public static void notifyBannerFailed(UnifiedVivoBannerAdListener listener, VivoAdError error) {
        if (listener != null && error != null) {
            // Called synchronously, so any exception the listener throws reaches this method's
            // caller.
            listener.onAdFailed(error);
        }
    }

    /**
     * 激励视频广告失败回调
     *
     * @param listener 回调
     * @param error    错误
     */
    public static void notifyRewardFailed(UnifiedVivoRewardVideoAdListener listener, VivoAdError error) {
        if (listener != null && error != null) {
            listener.onAdFailed(error);
        }
    }

    /**
     * 插屏广告失败回调
     *
     * @param listener 回调
     * @param error    错误
     */
    public static void notifyInterstitialFailed(UnifiedVivoInterstitialAdListener listener, VivoAdError error) {
        if (listener != null && error != null) {
            listener.onAdFailed(error);
        }
    }

    /**
     * 悬浮广告失败回调
     *
     * @param listener 回调
     * @param error    错误
     */
    public static void notifyFloaticonFailed(UnifiedVivoFloaticonListener listener, VivoAdError error) {
        if (listener != null && error != null) {
            // The lambda captures the listener and error, so both stay reachable until the posted
            // callback runs.
            MainHandlerManager.getInstance().runOnUIThread(() -> listener.onAdFailed(error));
        }
    }

}
