package com.vivo.mobilead.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ic.NetworkUtils;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.VADLog;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vivo ad SDK's request tasks and its ad server (outside the program; no ad network is rebuilt).
 * An ad request is answered, on the main thread, with one placeholder ad built from the request (slot id, ad type),
 * or fails when the device has no network; a material request draws a plain placeholder image for each image URL
 * that has none yet (the URLs depend only on slot and type).
 */
public class RequestTaskUtil {
    public static final int ERROR_NO_NETWORK = 40210;
    private static final String TAG = "RequestTaskUtil";

    public interface ADLoadListener {
        void onSuccess(List<ADItemData> ads);

        void onFail(AdError error);
    }

    public interface ADMaterialsLoadListener {
        void onSuccess(ADItemData data);

        void onFail(AdError error, long costTime);
    }

    public interface ADMarkLogoLoadListener {
        void onSuccess();

        void onFail(AdError error);
    }

    public static void fetchAd(final Context context, final String positionId, final int adType, final ADLoadListener listener) {
        VADLog.i(TAG, "ad request: slot " + positionId + ", type " + adType);
        MainHandlerManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.getNetworkType(context) == 0) {
                    listener.onFail(new AdError(ERROR_NO_NETWORK, "no network", null, null));
                    return;
                }
                listener.onSuccess(Collections.singletonList(new ADItemData(positionId, adType)));
            }
        });
    }

    public static void fetchMaterial(ADItemData data, ADMaterialsLoadListener listener) {
        for (String url : data.getAdMaterial().getImageUrls()) {
            if (MaterialHelper.from().getBitmap(url) == null) {
                Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(64, 128, 192));
                MaterialHelper.from().putBitmap(url, bitmap);
            }
        }
        listener.onSuccess(data);
    }

    public static void fetchMarkLogo(ADItemData data, ADMarkLogoLoadListener listener) {
        if (MaterialHelper.from().getBitmap(data.getAdLogo()) == null) {
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            MaterialHelper.from().putBitmap(data.getAdLogo(), bitmap);
        }
        listener.onSuccess();
    }
}
