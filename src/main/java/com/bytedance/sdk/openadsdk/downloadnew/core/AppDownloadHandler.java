package com.bytedance.sdk.openadsdk.downloadnew.core;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

/**
 * The app download behind an ad, as its click handlers and views use it.
 */
public interface AppDownloadHandler {

    /**
     * Told of the download events of an ad; false when the listener does not take the event.
     */
    interface DownloadCallback {
        boolean onEvent(int key, AdModel ad, String tag, String label, Object extra);
    }

    void setup();

    // Acts on a click: opens the app, its deep link or its market page, or starts the download.
    void performClick();

    boolean handleDownloadClick();

    void download();

    void cancelDownload();

    boolean openApp();

    boolean openMarket(boolean installImmediately);

    boolean hasMarketUrl();

    boolean autoDownload(boolean installImmediately);

    // Whether the last click opened the app or started its download.
    boolean isInstalled();

    void addAppDownloadListener(TTAppDownloadListener listener);

    void addAppDownloadListener(TTAppDownloadListener listener, boolean isNeedUpdateTaskCallback);

    void addDownloadCallback(int key, DownloadCallback callback);

    void setActivity(Activity activity);

    void setAdView(View view);

    void onResume();

    void onPause();

    void onDestroy();
}
