package com.calsator.download;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.InitConfig;
import com.vivo.ad.appinfo.InterstitialListener;
import com.vivo.ad.appinfo.VivoInterstitialAd2;
import com.vivo.ad.banner.BannerAdListener;
import com.vivo.ad.banner.BannerAdView;
import com.vivo.ad.model.AdError;
import com.vivo.ic.NetworkUtils;
import com.vivo.mobilead.b.ForegroundMonitor;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.manager.ReceiverManager;
import com.vivo.mobilead.manager.SdkManager;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.permission.IntegrityChecker;
import com.vivo.mobilead.util.settings.ConfigLoader;
import com.vivo.unionsdk.manager.SdkInitializer;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;

public class AdManager2 {
    public static final String TAG = "AdManager2";

    private static AdManager2 instance;

    public Activity activity;
    public int containerGravity;
    public boolean initialized;
    public int screenWidth;
    public int screenHeight;
    public FrameLayout.LayoutParams containerParams;
    public LinearLayout adContainer;
    public BannerAdView bannerAd;
    public VivoInterstitialAd2 interstitialAd;
    public UnifiedVivoRewardVideoAd rewardVideoAd;
    private StatusCallback statusCallback;

    public static synchronized AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public static void topApplicationInit(Application application, Application context) {
        Log.i(TAG, "topApplicationInit");
        try {
            SdkContext.start(application);
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
        try {
            com.uc.crashsdk.AppInfo.init(application);
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
        try {
            IntegrityChecker.getInstance().checkAll(context);
        } catch (Throwable e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
        try {
            SdkManager.getInstance().init(application);
            ConfigLoader.init(context);
            ForegroundMonitor.getInstance().register(application);
            if (NetworkUtils.getNetworkType(context) == 0) {
                ReceiverManager.getInstance().registerNetworkReceiver(context);
            }
        } catch (Throwable e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
        try {
            VivoConfigInfo unionConfig = new VivoConfigInfo();
            unionConfig.setSelfCheck(false);
            SdkInitializer.getInstance().init(application, Constants.vivoID, false, unionConfig);
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
        try {
            DownloadManager2.getInstance(context);
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
        try {
            AppLog.init(context, new InitConfig(context.getString(R.string.applog_aid), context.getString(R.string.applog_channel)));
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
        try {
            com.bytedance.sdk.openadsdk.core.AdSdkGlobal.init(application);
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
    }

    public void showInterstitial(Activity activity) {
        Log.i(TAG, "showInterstitial");
        try {
            interstitialAd = new VivoInterstitialAd2(activity, new InterstitialAdParams(Constants.interstitialID), new InterstitialListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial ready");
                    try {
                        interstitialAd.showAd();
                    } catch (Throwable e) {
                        Log.w(TAG, Log.getStackTraceString(e));
                    }
                }

                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial shown");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial clicked");
                }

                @Override
                public void onAdFailed(AdError error) {
                    Log.i(TAG, "interstitial failed: " + error);
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial dismissed");
                }

                @Override
                public void onAdClosed() {
                    Log.i(TAG, "interstitial closed");
                }
            });
            interstitialAd.loadAd();
        } catch (Throwable e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
    }

    public void loadUnifiedVideo(final Activity activity) {
        Log.i(TAG, "loadUnifiedVideo");
        try {
            rewardVideoAd = new UnifiedVivoRewardVideoAd(activity, Constants.videoID, new UnifiedVivoRewardVideoAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "video ready");
                    try {
                        rewardVideoAd.showAd(activity);
                    } catch (Throwable e) {
                        Log.w(TAG, Log.getStackTraceString(e));
                        sendStatus(0);
                    }
                }

                @Override
                public void onAdFailed(VivoAdError error) {
                    Log.i(TAG, "video failed: " + error);
                    sendStatus(0);
                }

                @Override
                public void onRewardVerify() {
                    Log.i(TAG, "video rewarded");
                    sendStatus(1);
                }

                @Override
                public void onAdClose() {
                    Log.i(TAG, "video closed");
                    sendStatus(0);
                }
            });
            rewardVideoAd.loadAd();
        } catch (Throwable e) {
            Log.w(TAG, Log.getStackTraceString(e));
            sendStatus(0);
        }
    }

    public void showVideo(Activity activity, StatusCallback callback) {
        Log.i(TAG, "showVideo");
        statusCallback = callback;
        loadUnifiedVideo(activity);
    }

    // The game hears one status per showVideo: 1 when the video was watched to the end, else 0.
    private void sendStatus(int status) {
        StatusCallback callback = statusCallback;
        statusCallback = null;
        if (callback != null) {
            callback.onStatus(status);
        }
    }

    public void mainQuitGame(Activity activity) {
        Log.i(TAG, "mainQuitGame");
        try {
            SdkInitializer.getInstance().getProvider().exit(activity, new VivoExitCallback() {
                @Override
                public void onExitConfirm() {
                    activity.finish();
                }

                @Override
                public void onExitCancel() {
                }
            });
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
    }

    public static class InitCallback implements Runnable {
        private final AdManager2 api;

        public InitCallback(AdManager2 api) {
            this.api = api;
        }

        @Override
        public void run() {
            Log.i(TAG, "InitCallback");
            try {
                api.bannerAd = new BannerAdView(api.activity, new BannerAdParams(Constants.bannerID, 30), new BannerAdListener() {
                    @Override
                    public void onAdReady() {
                        Log.i(TAG, "banner ready");
                    }

                    @Override
                    public void onAdFailed(AdError error) {
                        Log.i(TAG, "banner failed: " + error);
                    }
                });
                api.adContainer.addView(api.bannerAd.getAdView());
            } catch (Throwable e) {
                Log.w(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public static class PauseCallback implements Runnable {
        private final AdManager2 api;
        private final Activity activity;

        public PauseCallback(AdManager2 api, Activity activity) {
            this.api = api;
            this.activity = activity;
        }

        @Override
        public void run() {
            api.loadUnifiedVideo(activity);
        }
    }
}
