package com.calsator.download;

import android.content.Context;

/**
 * The install path taken when a download's settings ask for the custom install handler: it installs the
 * download's file the way InstallHelper.startInstallTask does and gives its result (0 failed, 1 started,
 * 2 not installable).
 */
public final class CustomInstaller {

    public final int install(Context context, int taskId, boolean force) {
        return InstallHelper.startInstallTask(context, taskId, force);
    }

    public static final class Holder {
        private static final CustomInstaller INSTANCE = new CustomInstaller();

        public static CustomInstaller getInstance() {
            return INSTANCE;
        }
    }
}
