package com.calsator.download;

import android.content.Context;

/**
 * What the host hands the download engine at its start: its config source, feature flags and request sender.
 */
public final class AppContainer {
    public final Context context;
    public JsonSource appInfoProvider;
    public int featureFlags;
    public RequestSender requestSender;

    public AppContainer(Context context) {
        this.context = context;
    }
}
