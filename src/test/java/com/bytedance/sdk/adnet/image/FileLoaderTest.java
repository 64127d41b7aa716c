package com.bytedance.sdk.adnet.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.core.RequestQueue;
import com.calsator.download.Waits;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Listener implements FileLoader.FileListener {
        final File target;
        NetworkResponse<File> success;
        NetworkResponse<File> failure;

        Listener(File target) {
            this.target = target;
        }

        @Override
        public File getCachedFile(String key) {
            return null;
        }

        @Override
        public File getDownloadTarget(String key) {
            return target;
        }

        @Override
        public void onFileLoaded(String key, File file) {
        }

        @Override
        public void onProgress(long soFar, long total) {
        }

        @Override
        public void onSuccess(NetworkResponse<File> response) {
            success = response;
        }

        @Override
        public void onFailure(NetworkResponse<File> response) {
            failure = response;
        }
    }

    @Test
    public void downloadAsksTheServerAndReportsTheHiddenFileModeFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("zip bytes"));
        server.start();
        File target = new File(folder.getRoot(), "res.zip");
        Listener listener = new Listener(target);
        new FileLoader(RuntimeEnvironment.getApplication(), new RequestQueue())
                .load(server.url("/res.zip").toString(), listener);
        Waits.until(() -> listener.failure != null || listener.success != null, 60000, true);
        RecordedRequest request = server.takeRequest();
        assertEquals("/res.zip", request.getPath());
        // The temp file's suffix and the file mode are hidden strings: nothing is written and the
        // download ends in the listener's onFailure.
        assertNotNull(listener.failure);
        assertFalse(target.exists());
        server.shutdown();
    }
}
