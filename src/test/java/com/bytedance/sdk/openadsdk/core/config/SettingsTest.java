package com.bytedance.sdk.openadsdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.bytedance.sdk.openadsdk.appinfo.AppInfo;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.downloadnew.manager.DownloadManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void serverSettingsReachTheGettersTheInfoAndTheDownloadModule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getCacheDir().getPath() + "/Download", DownloadManager.downloadDir);
        // Every key is hidden: each group and each value is read from the one key "".
        JSONObject group = new JSONObject().put("", 0);
        SettingsManager settings = AdSdkGlobal.getSettings();
        settings.applySettings(new JSONObject().put("", group));
        assertFalse(settings.isCacheDownloadDirEnabled());
        assertEquals(0, settings.getDownloadRetryCount());
        assertEquals(group.toString(), AppInfo.getConfigValue());
        // The download module is told: without the cache directory it downloads to the files directory.
        assertEquals(context.getFilesDir().getPath() + "/Download", DownloadManager.downloadDir);
    }
}
