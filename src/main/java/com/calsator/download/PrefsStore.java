package com.calsator.download;

import android.content.Context;

/** What the install reminder keeps while the process lives: when it was last shown. */
public final class PrefsStore {
    private static volatile PrefsStore instance;

    /** Time (ms) the reminder was last shown; downloads older than it are not offered again. */
    public long lastShowTime;

    private PrefsStore() {
    }

    public static PrefsStore get(Context context) {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }
}
