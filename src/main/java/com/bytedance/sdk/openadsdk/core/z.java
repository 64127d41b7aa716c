package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.utils.ah;

/**
 * Carries out a click on an ad: an app-download ad goes to its download, any other opens the
 * ad's landing page (or its link) in the app that handles it.
 */
public class z {
    // Told before a click on a video; such a click is carried out like any other.
    public static void a(boolean video) {
    }

    public static boolean a(Context context, AdModel ad, int adType, TTNativeAd nativeAd, TTNativeExpressAd expressAd,
                            String tag, com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadHandler downloader, boolean interactive) {
        if (context == null || ad == null) {
            return false;
        }
        if (ad.getInteractionType() == 4 && downloader != null) {
            downloader.performClick();
            return true;
        }
        String link = !TextUtils.isEmpty(ad.getLandingUrl()) ? ad.getLandingUrl() : ad.getAdUrl();
        return !TextUtils.isEmpty(link) && ah.e(context, link);
    }
}
