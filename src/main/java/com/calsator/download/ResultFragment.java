package com.calsator.download;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Headless fragment that opens a settings screen for the notification permission and, on return, tells
 * the waiting callbacks whether notifications are now on.
 */
public class ResultFragment extends Fragment {

    /** The settings screen of last resort. */
    public static Intent newIntent() {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            NotificationPermissionHelper.dispatchResult(NotificationPermissionHelper.areNotificationsEnabled());
        }
    }
}
