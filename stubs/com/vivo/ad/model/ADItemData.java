package com.vivo.ad.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the vivo ad SDK's ad record (outside the program). The stand-in ad server of
 * RequestTaskUtil builds one from the request: a plain image ad for the slot and ad type asked for.
 */
public class ADItemData {
    private final String positionId;
    private final int adType;
    private final String requestId = UUID.randomUUID().toString();
    private final AdMaterial adMaterial;
    private final ADMarkInfo markInfo = new ADMarkInfo();
    private final AdConfig adConfig = new AdConfig();

    public ADItemData(String positionId, int adType) {
        this.positionId = positionId;
        this.adType = adType;
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add("placeholder://" + positionId + "/" + adType);
        this.adMaterial = new AdMaterial("Placeholder ad", "Slot " + positionId + ", type " + adType, imageUrls);
    }

    public String getPositionId() {
        return positionId;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdId() {
        return positionId + "-" + adType;
    }

    public String getRequestID() {
        return requestId;
    }

    public String getToken() {
        return "";
    }

    public int[] getShowPriority() {
        return new int[]{1};
    }

    public AdMaterial getAdMaterial() {
        return adMaterial;
    }

    public ADMarkInfo getADMarkInfo() {
        return markInfo;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public NormalAppInfo getNormalAppInfo() {
        return null;
    }

    public boolean isAppAd() {
        return false;
    }

    public boolean isRpkAd() {
        return false;
    }

    public int getAdStyle() {
        return 1;
    }

    public int getMaterialType() {
        return 2;
    }

    public String getTag() {
        return "";
    }

    public String getAdLogo() {
        return "";
    }

    public String getAdText() {
        return "";
    }

    public Deeplink getNormalDeeplink() {
        return null;
    }

    public Deeplink getRpkDeeplink() {
        return null;
    }

    public List<String> getFeedbacks() {
        return Collections.emptyList();
    }
}
