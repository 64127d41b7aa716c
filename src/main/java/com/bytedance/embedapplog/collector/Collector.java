package com.bytedance.embedapplog.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsator.download.EventDispatcher;

/**
 * Receives, in the main process, the events that another process of the app logged, as JSON strings.
 */
public final class Collector extends BroadcastReceiver {
    public static final String KEY_EVENTS = "events";

    @Override
    public void onReceive(Context context, Intent intent) {
        EventDispatcher.postEvents(intent.getStringArrayExtra(KEY_EVENTS));
    }
}
