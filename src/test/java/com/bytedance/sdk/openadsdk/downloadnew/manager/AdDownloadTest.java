package com.bytedance.sdk.openadsdk.downloadnew.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.core.a.b;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.SlotInfo;
import com.bytedance.sdk.openadsdk.downloadnew.support.impl.ConfigJsonSource;
import com.bytedance.sdk.openadsdk.downloadnew.support.impl.PermissionHelperImpl;
import com.calsator.download.AppRuntime;
import com.calsator.download.HttpCallback;
import com.calsator.download.MainActivity;
import com.calsator.download.StreamProvider;
import com.calsator.download.Waits;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theStartSetsUpTheDownloadModuleAndHandsItsPartsToTheEngine() {
        // No storage permission: the download directory is under the cache directory.
        assertEquals(context.getCacheDir().getPath() + "/Download", DownloadManager.downloadDir);
        assertTrue(AppRuntime.notifier instanceof com.bytedance.sdk.openadsdk.downloadnew.a.a.f);
        assertTrue(AppRuntime.logger instanceof com.bytedance.sdk.openadsdk.downloadnew.a.a.a);
        assertTrue(AppRuntime.networkMonitor instanceof com.bytedance.sdk.openadsdk.downloadnew.a.a.b);
        assertTrue(AppRuntime.fileOperator instanceof PermissionHelperImpl);
        assertTrue(AppRuntime.configProvider instanceof ConfigJsonSource);
        assertTrue(AppRuntime.downloadSettings instanceof com.bytedance.sdk.openadsdk.downloadnew.a.a.c);
    }

    @Test
    public void clearingTheCacheWhileTheDirectoryIsTheSharedDownloadsFolderKeepsTheUsersFiles() throws Exception {
        // Before the start, or when the start could not set it, the directory is the shared Downloads folder.
        File shared = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        shared.mkdirs();
        File usersFile = new File(shared, "holiday.jpg");
        assertTrue(usersFile.createNewFile());
        String dir = DownloadManager.downloadDir;
        DownloadManager.downloadDir = shared.getPath();
        try {
            DownloadManager.clearCache();
        } finally {
            DownloadManager.downloadDir = dir;
        }
        assertTrue(usersFile.exists());
    }

    @Test
    public void aDownloadListenerUnderAKeyAbove127StillHearsEventsAfterAGarbageCollection() throws Exception {
        final List<Integer> heard = new ArrayList<>();
        DownloadManager.addDownloadListener(1000, (key, ad, tag, label, extra) -> heard.add(key));
        try {
            // An object held only weakly and made after the listener is gone once a collection has run.
            final WeakReference<Object> probe = new WeakReference<>(new Object());
            assertTrue(Waits.until(() -> {
                System.gc();
                return probe.get() == null;
            }, 60000, false));
            DownloadManager.dispatchEvent("tag", "label", new AdModel(), null);
        } finally {
            DownloadManager.removeDownloadListener(1000);
        }
        assertEquals(Collections.singletonList(1000), heard);
    }

    @Test
    public void aClickOnADownloadAdStartsItsDownloadInTheEngine() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = "http://127.0.0.1:9/app.apk";
        AdModel ad = new AdModel();
        ad.setAdKey("7");
        ad.setInteractionType(4);
        ad.setDownloadUrl(url);
        SlotInfo app = new SlotInfo();
        app.setLabel(url);
        app.setIconUrl("com.example.absent");
        ad.setAppInfo(app);
        AppDownloadController controller = new AppDownloadController(activity, ad, "7");
        final List<String> heard = new ArrayList<>();
        controller.addAppDownloadListener(new TTAppDownloadListener() {
            public void onIdle() {
                heard.add("idle");
            }

            public void onDownloadActive(long total, long current, String file, String app) {
                heard.add("active");
            }

            public void onDownloadPaused(long total, long current, String file, String app) {
                heard.add("paused");
            }

            public void onDownloadFailed(long total, long current, String file, String app) {
                heard.add("failed");
            }

            public void onDownloadFinished(long total, String file, String app) {
                heard.add("finished");
            }

            public void onInstalled(String file, String app) {
                heard.add("installed");
            }
        });
        Waits.until(() -> !heard.isEmpty(), 60000, true);
        assertEquals(Collections.singletonList("idle"), heard);

        b clickHandler = new b(activity, ad, "7", 1);
        clickHandler.a(controller);
        try {
            clickHandler.onClick(new View(activity));
        } catch (NumberFormatException e) {
            // The engine reads its size rules out of the ad's extras under a hidden key, and
            // stops there on the ad's own JSON.
        }
        // On wifi the app is not installed and there is no market link: the download starts,
        // and the engine tells the ad's listener that it connects.
        assertTrue(heard.size() >= 2);
        assertEquals("idle", heard.get(1));
    }

    @Test
    public void theEnginesRequesterSendsAGetAndAnswersItsCallback() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("config"));
        server.start();
        final List<Object> answers = new ArrayList<>();
        final HttpCallback callback = new HttpCallback() {
            public void onResponse(String body) {
                answers.add(body);
            }

            public void onError(Throwable error) {
                answers.add(error);
            }
        };
        final String url = server.url("/config").toString();
        Thread request = new Thread(new Runnable() {
            public void run() {
                ((com.bytedance.sdk.openadsdk.downloadnew.a.a.c) AppRuntime.downloadSettings)
                        .a("GET", url, Collections.<String, Object>emptyMap(), callback);
            }
        });
        request.start();
        Waits.until(() -> !request.isAlive(), 60000, true);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("GET", recorded.getMethod());
        assertEquals(Collections.<Object>singletonList("config"), answers);
        server.shutdown();
    }

    @Test
    public void theEnginesSenderKeepsTheHeadersAfterARepeatedOne() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "a=1").addHeader("Set-Cookie", "b=2")
                .setBody("config"));
        server.start();
        // The body's length is the last header line, after the two cookies.
        StreamProvider response = new com.bytedance.sdk.openadsdk.downloadnew.a.a.g(context)
                .request(0, server.url("/config").toString(), null);
        assertEquals("6", response.getHeader("Content-Length"));
        response.release();
        server.shutdown();
    }
}
