package com.calsator.download;

import android.app.Activity;
import android.util.Log;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloaticonAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloaticonListener;

public class VivoFloatIconManager {
    private static VivoFloatIconManager instance;

    public static Activity activity;
    public String vivoId;
    public UnifiedVivoFloaticonAd floatIconAd;

    public static synchronized VivoFloatIconManager getInstance() {
        if (instance == null) {
            instance = new VivoFloatIconManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        Log.i(AdManager2.TAG, "float icon " + vivoId);
        try {
            PrivacyPanelView.setAppContext(activity.getApplicationContext());
            new PrivacyPanelView(activity).show();
        } catch (Throwable e) {
            Log.w(AdManager2.TAG, Log.getStackTraceString(e));
        }
        try {
            floatIconAd = new UnifiedVivoFloaticonAd(activity, vivoId, new UnifiedVivoFloaticonListener() {
                @Override
                public void onAdReady() {
                    Log.i(AdManager2.TAG, "float icon ready");
                    floatIconAd.showAd(VivoFloatIconManager.activity);
                }

                @Override
                public void onAdFailed(VivoAdError error) {
                    Log.i(AdManager2.TAG, "float icon failed: " + error);
                }
            });
            floatIconAd.loadAd();
        } catch (Throwable e) {
            Log.w(AdManager2.TAG, Log.getStackTraceString(e));
        }
    }
}
