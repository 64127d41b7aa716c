package com.uc.crashsdk.util;

import static org.junit.Assert.assertEquals;

import com.uc.crashsdk.CrashDebug;
import com.uc.crashsdk.CrashStateManager;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stat cache: its counters and its upload. */
@RunWith(RobolectricTestRunner.class)
public class CrashCacheTest {

    @Test
    public void counterAbove100StartsAgainFromTheIncrement() {
        CrashCacheManager.CacheFile file = new CrashCacheManager.CacheFile("stats", false, true);
        file.put("starts", "99");
        file.increment("starts", 1L);
        assertEquals("100", file.get("starts"));
        file.increment("starts", 5L);
        assertEquals("5", file.get("starts"));
        file.increment("starts", -10L);
        assertEquals("0", file.get("starts"));
    }

    @Test
    public void statUploadUrlComesFromItsSettingFileAndStopsAtTheHiddenDigest() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        String url = server.url("/stats").toString();
        new File(CrashDebug.getBaseDir()).mkdirs();
        CrashCacheManager.saveDirectory(url);
        assertEquals(url, com.uc.crashsdk.a.b.a(CrashStateManager.getUrlFilePath()));

        CrashCacheManager.flushReport(false);
        CrashCacheManager.uploadCache(false);
        int requests = server.getRequestCount();
        server.shutdown();
        assertEquals(0, requests);
    }
}
