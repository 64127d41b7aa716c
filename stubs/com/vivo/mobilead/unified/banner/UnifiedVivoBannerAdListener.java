package com.vivo.mobilead.unified.banner;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK's unified banner listener (outside the program). */
public interface UnifiedVivoBannerAdListener {
    void onAdFailed(VivoAdError error);
}
