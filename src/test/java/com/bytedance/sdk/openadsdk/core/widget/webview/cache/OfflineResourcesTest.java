package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.config.FieldRule;
import com.bytedance.sdk.openadsdk.core.config.SettingsManager;
import com.bytedance.sdk.openadsdk.core.model.AdTemplate;
import com.calsator.download.Waits;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // Every key is hidden: the template's id, name and address are the one value under "", its items can't be read.
        SettingsManager settings = AdSdkGlobal.getSettings();
        settings.applySettings(new JSONObject().put("", new JSONObject().put("", "2")));
        final AdTemplate template = settings.getTemplate();
        assertEquals("2", template.getTemplateName());
        // The update returns at once until the cache's start has read its file.
        assertTrue(Waits.until(() -> {
            OfflineCacheManager.getInstance().performUpdate(false);
            return OfflineResources.getConfig() == template;
        }, 60000, true));
    }
}
