package com.vivo.mobilead.unified.icon;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK's unified float-icon listener (outside the program). */
public interface UnifiedVivoFloaticonListener {
    void onAdReady();

    void onAdFailed(VivoAdError error);
}
