/*
 * Static level-gated logging helpers: a call proceeds only when the configured level is at or
 * below its threshold, 3 for debug, 4 info, 5 warn and 6 error, matching the android.util.Log
 * priorities. Most message-taking calls return on a null message before any gate, and info, warn
 * and error also check the logger slot apart from the level.
 */
package com.calsator.download;

import android.text.TextUtils;

public final class DebugLog {
    /**
     * The default 4 lets info, warn and error through but blocks debug until setLevel(3) or lower.
     */
    private static int level = 4;
    private static Logger logger;

    public static void setLevel(int level) {
        DebugLog.level = level;
    }

    public static boolean isDebugEnabled() {
        // True only for levels 3 and below, e.g. after setLevel(2).
        return level <= 3;
    }

    public static void debug(String message) {
        log(StringDecoder.decode(""), message);
    }

    /**
     * Gives a fixed prefix plus the message, or a fixed fallback when the message is null or
     * empty.
     */
    private static String formatMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            return StringDecoder.decode("") + message;
        }
        return StringDecoder.decode("");
    }

    public static void log(String tag, String message) {
        // A null message returns before the level check.
        if (message == null) {
            return;
        }
        if (level <= 3) {
            formatMessage(tag);
        }
    }

    public static void debugMessage(String message) {
        if (level <= 3) {
            formatMessage(message);
        }
    }

    public static void info(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= 4) {
            formatMessage(tag);
        }
        // Checked separately from the level, so a set logger is reached even when the level blocks
        // info.
        if (logger != null) {
            formatMessage(tag);
        }
    }

    public static void warn(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= 5) {
            formatMessage(tag);
        }
        if (logger != null) {
            formatMessage(tag);
        }
    }

    public static void error(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= 6) {
            formatMessage(tag);
        }
        if (logger != null) {
            formatMessage(tag);
        }
    }

    public static void errorMessage(String message) {
        if (level <= 6) {
            formatMessage(message);
        }
        if (logger != null) {
            formatMessage(message);
        }
    }

    public static void check(String message) {
        if (message == null) {
            return;
        }
    }

    // Flags and message-less calls of the analytics code: the messages are built by the callers and not logged.
    public static boolean enabled;
    public static boolean verbose;
    public static boolean debugEnabled;
    public static final boolean DEBUG = false;

    public static void log() {}
    public static void warn() {}
    public static void flush() {}
    public static void print() {}
    public static void printError() {}
    public static void printInfo() {}
    public static void printStackTrace() {}
    public static void logError() {}
    public static void logWarning() {}
    public static void logInfo() {}
    public static void logEvent() {}
    public static void logException() {}
    public static void logOverflow() {}
    public static void logSummary() {}
    public static void logDebugInfo() {}
    public static void logDuplicateKey() {}
    public static void logBuildError() {}
    public static void logBuilt() {}
    public static void logUnsupported() {}
    public static void write() {}
    public static void writeError() {}
    public static void writeUpgrade() {}
    public static void writeUpgradeError() {}

    /**
     * Empty base type for the static logger slot.
     */
    public abstract static class Logger {
    }
}
