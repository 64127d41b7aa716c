package com.vivo.ad.model;

/** Stand-in for the vivo ad SDK's app-ad record (outside the program); the placeholder ads carry none. */
public class NormalAppInfo {
    private String appPackage;
    private float score;
    private String downloadCount;
    private boolean autoDownload;

    public String getAppPackage() {
        return appPackage;
    }

    public float getScore() {
        return score;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public boolean isAutoDownLoad(boolean isButtonClick) {
        return autoDownload || isButtonClick;
    }
}
