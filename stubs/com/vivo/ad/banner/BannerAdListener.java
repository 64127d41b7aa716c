package com.vivo.ad.banner;

import com.vivo.ad.model.AdError;

/** Stand-in for the vivo ad SDK's banner listener (outside the program). */
public interface BannerAdListener {
    void onAdReady();

    void onAdFailed(AdError error);
}
