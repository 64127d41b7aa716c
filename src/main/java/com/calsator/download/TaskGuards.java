package com.calsator.download;

/**
 * Checks of an ad's download: whether the ad side describes it itself (AppConfig), in which mode,
 * and whether its install is to be opened instead of downloaded again.
 */
public final class TaskGuards {
    private TaskGuards() {
    }

    /** The ad describes its download itself. */
    public static boolean isGuarded(DownloadInfo task) {
        return task instanceof AppConfig;
    }

    /** The ad's link mode opens its app directly. */
    public static boolean isGuardedMode(int mode) {
        return mode == 1;
    }

    /** The download's settings turn off the start notice. */
    public static boolean isGuardedSettings(SettingsStore settings) {
        return settings == null;
    }

    /** The ad's app is there already: it is opened, not downloaded. */
    public static boolean isSilentTask(DownloadInfo task) {
        return task != null && !task.isEnabled();
    }

    /** A kept record can still be reported. */
    public static boolean isValid(DownloadTask task) {
        return task != null && task.id > 0 && task.downloadId != 0;
    }
}
