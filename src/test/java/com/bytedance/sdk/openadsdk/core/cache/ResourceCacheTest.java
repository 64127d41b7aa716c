package com.bytedance.sdk.openadsdk.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.calsator.download.Waits;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

    @Test
    public void anAdsResourceZipIsFetchedButTheHiddenFileModeKeepsItFromTheCache() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("zip"));
        server.start();
        AdModel ad = new AdModel();
        AdModel.ExtraInfo zip = new AdModel.ExtraInfo();
        zip.setUrl(server.url("/res.zip").toString());
        ad.setResourcePackage(zip);
        final List<Boolean> results = new ArrayList<>();
        ResourceCache.getInstance().preload(ad, new ResourceCache.Callback() {
            public void onResult(boolean success) {
                results.add(success);
            }
        });
        assertEquals("/res.zip", server.takeRequest(60, TimeUnit.SECONDS).getPath());
        Waits.until(() -> !results.isEmpty(), 60000, true);
        assertEquals(1, results.size());
        assertFalse(results.get(0));
        assertFalse(ResourceCache.getInstance().isCached(ad));
        server.shutdown();
    }
}
