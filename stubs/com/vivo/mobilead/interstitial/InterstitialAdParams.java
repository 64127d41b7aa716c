package com.vivo.mobilead.interstitial;

import com.vivo.mobilead.model.BaseAdParams;

/** Stand-in for the vivo ad SDK's interstitial request parameters (outside the program). */
public class InterstitialAdParams extends BaseAdParams {
    public InterstitialAdParams(String positionId) {
        super(positionId);
    }
}
