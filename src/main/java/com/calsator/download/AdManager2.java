package com.calsator.download;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.InitConfig;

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

    public static synchronized AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public static void topApplicationInit(Application application, Application context) {
        Log.i(TAG, "topApplicationInit");
        try { AppLog.init(context, new InitConfig(context.getString(R.string.applog_aid), context.getString(R.string.applog_channel))); } catch (Throwable e) { Log.getStackTraceString(e); }
    }

    public void showInterstitial(Activity activity) {
        Log.i(TAG, "showInterstitial");
    }

    public void loadUnifiedVideo(Activity activity) {
        Log.i(TAG, "loadUnifiedVideo");
    }

    public void showVideo(Activity activity, StatusCallback callback) {
        Log.i(TAG, "showVideo");
    }

    public void mainQuitGame(Activity activity) {
        Log.i(TAG, "mainQuitGame");
    }

    public static class InitCallback implements Runnable {
        private final AdManager2 api;

        public InitCallback(AdManager2 api) {
            this.api = api;
        }

        @Override
        public void run() {
            Log.i(TAG, "InitCallback");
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
            api.showVideo(activity, null);
        }
    }
}
