package com.calsator.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

/**
 * Every hidden pref name is "": the analytics log started with the program keeps its device id (a String)
 * under the key where other parts keep an int or a long. Tests of those parts let the log finish its start
 * and drop that id, as separate names would keep them apart.
 */
public final class HiddenPrefs {
    public static void clearAfterAnalyticsStart(Context context) {
        shadowOf(EventDispatcher.getInstance().handler.getLooper()).idle();
        context.getSharedPreferences("", 0).edit().clear().commit();
    }
}
