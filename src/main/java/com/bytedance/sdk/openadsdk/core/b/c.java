package com.bytedance.sdk.openadsdk.core.b;

import android.content.Context;

import com.bytedance.sdk.openadsdk.cache2.EventRecord;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;

/**
 * Reports a figure of the SDK (a label and its value) as an event of its own.
 */
public class c {

    public static void a(Context context, String label, long value) {
        AdSdkGlobal.getEventQueue().a(EventRecord.createEvent(label, label, null, value, 0, null));
    }
}
