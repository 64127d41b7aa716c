package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.config.FieldRule;
import com.bytedance.sdk.openadsdk.core.config.SettingsManager;
import com.bytedance.sdk.openadsdk.core.model.AdTemplate;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.calsator.download.Waits;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OfflineResourcesTest {

    @Test
    public void aTemplateAnnouncedBySettingsIsFetchedButNothingIsServedFromTheCacheYet() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"\":\"2\"}"));
        server.start();
        String url = server.url("/template.json").toString();
        OfflineResources.registerMaterial(FieldRule.create().setName("page").setVersion("1").setUrl(url));
        RecordedRequest request = null;
        for (int i = 0; i < 6000 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(10, TimeUnit.MILLISECONDS);
        }
        assertEquals("/template.json", request.getPath());
        assertNull(OfflineResources.interceptRequest(url, ResourceTypes.Type.values()[0]));
        server.shutdown();
    }

    @Test
    public void aTemplateCarriedBySettingsIsTakenByTheOfflineCacheUpdate() throws Exception {
        // Every key is hidden: the template's id, name and address are the text of the one value under "", its item list.
        SettingsManager settings = AdSdkGlobal.getSettings();
        settings.applySettings(new JSONObject().put("", new JSONObject().put("", new JSONArray())));
        final AdTemplate template = settings.getTemplate();
        assertEquals("[]", template.getTemplateName());
        // The update returns at once until the cache's start has read its file.
        assertTrue(Waits.until(() -> {
            OfflineCacheManager.getInstance().performUpdate(false);
            return OfflineResources.getConfig() == template;
        }, 60000, true));
    }

    @Test
    public void aNewRefreshIntervalStopsTheRefreshesAtTheOldOne() throws Exception {
        // Every key is hidden: the refresh interval in seconds is the settings' top-level value under "".
        SettingsManager settings = AdSdkGlobal.getSettings();
        waitForTheRefreshThread();
        settings.applySettings(new JSONObject().put("", 1));
        waitForTheRefreshThread();
        final int atChange = refreshes();
        settings.applySettings(new JSONObject().put("", 3600));
        // The new interval's refresh runs at once; the old interval's, due within a second, must not run.
        assertTrue(Waits.until(() -> refreshes() > atChange, 60000, false));
        assertFalse(Waits.until(() -> refreshes() > atChange + 1, 5000, false));
    }

    // Each refresh lists the cached pages; the page table's name is hidden, so the listing logs its failure.
    private static int refreshes() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ProviderAccess")) {
            if (item.throwable != null && Arrays.toString(item.throwable.getStackTrace()).contains("refreshStaleEntries")) {
                count++;
            }
        }
        return count;
    }

    // The refreshes run on the one scheduling thread: a task put there now runs once the running refresh is done.
    private static void waitForTheRefreshThread() throws InterruptedException {
        final AtomicBoolean ran = new AtomicBoolean();
        ExecutorManager.getInstance().schedule(() -> ran.set(true), 0);
        assertTrue(Waits.until(ran::get, 60000, false));
    }
}
