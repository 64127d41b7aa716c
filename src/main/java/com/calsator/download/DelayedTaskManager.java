package com.calsator.download;

import android.os.Handler;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * Ads whose download first goes through a web page: they are checked again after a delay.
 */
public final class DelayedTaskManager {
    private static final DelayedTaskManager INSTANCE = new DelayedTaskManager();
    /** Told again of the ad after the delay; none unless the host sets one. */
    public Handler handler;

    private DelayedTaskManager() {
    }

    public static DelayedTaskManager getInstance() {
        return INSTANCE;
    }

    /** Delay before the check, in ms. */
    public static long getTimeout() {
        return 5000L;
    }

    /** The ad carries a web page to go through. */
    public static boolean checkIsDazzleTask(DownloadInfo task) {
        return task != null && task.getMeta() != null && !TextUtils.isEmpty(task.getMeta().value);
    }

    /** The download is not finished yet. */
    public static boolean checkIsDazzleInfo(DownloadRecord info) {
        return info == null || info.getStatus() != -3;
    }
}
