package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.utils.ah;

/**
 * Stand-in for the ad SDK's landing-page screen: the page (url) opens in the app that handles
 * web links.
 */
public class LandingPageOpener {

    public static boolean open(Context context, String url, AdModel ad, int sourceType, String tag, boolean fromDownload) {
        return context != null && !TextUtils.isEmpty(url) && ah.e(context, url);
    }
}
