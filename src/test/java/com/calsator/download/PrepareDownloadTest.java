package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** StorageUtil's last step of a download, as the engine's runnable calls it after the start. */
@RunWith(RobolectricTestRunner.class)
public class PrepareDownloadTest {

    @Test
    public void targetFileThatPassesItsCheckIsASuccess() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        dir.mkdirs();
        File apk = new File(dir, "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        c info = new c();
        info.ނ = dir.getAbsolutePath();
        info.ؠ = "game.apk";
        final List<String> answers = new ArrayList<>();
        // no MD5 is expected, so the file there passes
        StorageUtil.prepareDownload(info, null, new TaskListener2() {
            public void onSuccess() {
                answers.add("success");
            }

            public void onError(DownloadException e) {
                answers.add("error " + e.code);
            }
        });
        assertEquals(Collections.singletonList("success"), answers);
        assertTrue(apk.exists());
    }
}
