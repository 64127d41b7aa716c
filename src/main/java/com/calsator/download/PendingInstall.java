package com.calsator.download;

/**
 * An ad app waiting for its install, with the deep link to open once it is there.
 */
public final class PendingInstall {
    public final long adId;
    public final String packageName;
    public final String apkUrl;
    public final long time;

    public PendingInstall(long adId, String packageName, String apkUrl) {
        this.adId = adId;
        this.packageName = packageName;
        this.apkUrl = apkUrl;
        this.time = System.currentTimeMillis();
    }
}
