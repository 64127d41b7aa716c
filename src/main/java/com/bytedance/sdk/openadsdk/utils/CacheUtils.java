package com.bytedance.sdk.openadsdk.utils;

import com.bytedance.sdk.openadsdk.downloadnew.manager.DownloadManager;
import com.calsator.download.DownloadHelper;

/**
 * Hands the SDK's download directory (once it is chosen again) on to the download engine.
 */
public class CacheUtils {

    public static void refresh() {
        DownloadHelper.getInstance().downloadDir = DownloadManager.downloadDir;
    }
}
