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
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.calsator.download.Waits;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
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
    public void aFailedDownloadOfAChangedFileLeavesTheCacheNotReady() throws Exception {
        // A template without files: once an update has taken it, the cache is ready.
        SettingsManager settings = AdSdkGlobal.getSettings();
        settings.applySettings(new JSONObject().put("", new JSONObject().put("", new JSONArray())));
        final AdTemplate empty = settings.getTemplate();
        assertTrue(Waits.until(() -> {
            WebCacheConfigStore.clearCache();
            OfflineCacheManager.getInstance().performUpdate(false);
            return OfflineResources.getConfig() == empty && OfflineResources.isReady();
        }, 60000, true));
        // The cache now holds one file, under the key "5". The names of the cache's own files are hidden, so
        // the update above wrote its config in place of the cache's folder: the folder is made again.
        File dir = OfflineCacheManager.getCacheDir();
        dir.delete();
        assertTrue(dir.mkdirs());
        File file = new File(OfflineCacheManager.getCacheDir(), HashUtils.hashString("5"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("page".getBytes("UTF-8"));
        }
        AdTemplate.TemplateItem item = new AdTemplate.TemplateItem();
        item.setKey("5");
        item.setValue(HashUtils.hashFile(file));
        AdTemplate cached = new AdTemplate();
        cached.setTemplateId("0");
        cached.setTemplateName("0");
        cached.setTemplateUrl("0");
        cached.setItems(Collections.singletonList(item));
        WebCacheConfigStore.setConfig(cached);
        // Every key is hidden: the new template's name is the text of its item list, newer than "0", and its
        // one item has key, checksum and weight 5, so the file under "5" changed; "5" is no address, so its
        // download fails.
        settings.applySettings(new JSONObject().put("",
                new JSONObject().put("", new JSONArray().put(new JSONObject().put("", 5)))));
        // The update waits for the download's answer, which comes on the main thread.
        Thread update = new Thread(() -> OfflineCacheManager.getInstance().performUpdate(false));
        update.start();
        assertTrue(Waits.until(() -> !update.isAlive(), 60000, true));
        assertFalse(file.exists());
        assertFalse(OfflineResources.isReady());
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
