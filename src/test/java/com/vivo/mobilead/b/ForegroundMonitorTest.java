package com.vivo.mobilead.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsator.download.MainActivity;
import com.calsator.download.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The installed-app tip: the program's start registers the monitor; an app ad's click leaves its package pending.
 * The tip shows on the screen in front, also when an earlier screen is destroyed behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {

    @Test
    public void installedPendingPackageGetsTheTipAndOneNotPendingNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.pending", "Pending");
        install(app, "com.example.other", "Other");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // a second screen comes to the front: it resumes before the first one is destroyed
        first.pause();
        Robolectric.buildActivity(MainActivity.class).setup();
        first.stop().destroy();

        ForegroundMonitor monitor = ForegroundMonitor.getInstance();
        monitor.addPending("com.example.pending");
        // a tip for the package not pending would show first and hold the next one back for five minutes
        monitor.showAd("com.example.other");
        monitor.showAd("com.example.pending");
        assertTrue(Waits.until(() -> shadowOf(app).getLatestPopupWindow() != null, 60000, true));
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("Open Pending", ((TextView) tip.getContentView()).getText().toString());
    }

    private static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
