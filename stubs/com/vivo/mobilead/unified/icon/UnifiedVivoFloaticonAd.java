package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.dispatch.AdErrorDispatcher;
import com.vivo.mobilead.util.ReportUtil;

import java.util.List;

/**
 * Stand-in for the vivo ad SDK's unified float-icon ad (outside the program). It requests its ad from the
 * stand-in server and shows the placeholder image as an icon at the screen's edge; failures go through
 * AdErrorDispatcher.
 */
public class UnifiedVivoFloaticonAd {
    public static final int AD_TYPE = 8;
    private final Activity activity;
    private final String positionId;
    private final UnifiedVivoFloaticonListener listener;
    private ADItemData ad;

    public UnifiedVivoFloaticonAd(Activity activity, String positionId, UnifiedVivoFloaticonListener listener) {
        this.activity = activity;
        this.positionId = positionId;
        this.listener = listener;
    }

    public void loadAd() {
        RequestTaskUtil.fetchAd(activity, positionId, AD_TYPE, new RequestTaskUtil.ADLoadListener() {
            @Override
            public void onSuccess(List<ADItemData> ads) {
                RequestTaskUtil.fetchMaterial(ads.get(0), new RequestTaskUtil.ADMaterialsLoadListener() {
                    @Override
                    public void onSuccess(ADItemData data) {
                        ad = data;
                        listener.onAdReady();
                    }

                    @Override
                    public void onFail(AdError error, long costTime) {
                        AdErrorDispatcher.notifyFloaticonFailed(listener, new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
                    }
                });
            }

            @Override
            public void onFail(AdError error) {
                AdErrorDispatcher.notifyFloaticonFailed(listener, new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
            }
        });
    }

    public void showAd(Activity activity) {
        ImageView icon = new ImageView(activity);
        icon.setImageBitmap(MaterialHelper.from().getBitmap(ad.getAdMaterial().getImageUrls().get(0)));
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        activity.addContentView(icon, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        ReportUtil.report("float icon shown", ad);
    }
}
