package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import org.json.JSONObject;

/**
 * Reports a finished ad download's package to the host's reporter.
 */
public final class PackageMirrorResolver {
    private PackageMirrorResolver() {
    }

    public static void send(DownloadRecord info, long adId, long downloadedBytes, String packageName) {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_id", adId);
            json.put("downloaded_bytes", downloadedBytes);
            json.put("package_name", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadEventReporter2.report(info, json);
    }
}
