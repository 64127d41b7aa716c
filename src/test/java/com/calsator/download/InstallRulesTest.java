package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install-permission jump that InstallHelper asks before it opens a downloaded file. */
@RunWith(RobolectricTestRunner.class)
public class InstallRulesTest {

    @Test
    public void ruleNamingARomMatchesNoneWhileTheDevicesRomIdIsHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the rule list, and the rule's ROM and type, stand under the hidden key ""
        AppContext.getSettingsJson().put("", new JSONArray().put(new JSONObject().put("", "rom")));
        SettingsStore.refresh();
        DownloadRecord info = new DownloadRecord();
        info.savePath = app.getCacheDir().getAbsolutePath();
        info.fileName = "game.apk";

        assertFalse(EventBus.dispatchRules(app, info, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), true));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(info.getTempExtras().isEmpty());
    }

    @Test
    public void ruleThatOpensTheFileInAnotherAppHandsItAContentAddress() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadRecord info = new DownloadRecord();
        info.savePath = app.getCacheDir().getAbsolutePath();
        info.fileName = "game.apk";
        DownloadHelper.getInstance().downloadUrl = app.getPackageName() + ".files";
        try {
            Intent intent = DownloadTaskFactory.create(app, "com.example.files", null, info).getIntent();
            assertEquals("content", intent.getData().getScheme());
        } finally {
            DownloadHelper.getInstance().downloadUrl = null;
        }
    }
}
