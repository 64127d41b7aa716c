package com.calsator.download;

import org.robolectric.shadows.ShadowLog;

/** What the program logged, as the tests look for it. */
public final class Logs {
    /** Whether a message under the tag, at any level, contains the text. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
