package com.bytedance.sdk.adnet.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.core.RequestQueue;
import com.calsator.download.Waits;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    static class Listener implements BitmapLoader.ImageListener {
        final List<Boolean> responses = new ArrayList<>();
        Bitmap bitmap;
        boolean failed;

        @Override
        public void onStart() {
        }

        @Override
        public void onResponse(BitmapLoader.ImageContainer container, boolean isImmediate) {
            bitmap = container.getBitmap();
            responses.add(isImmediate);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onSuccess(NetworkResponse<Bitmap> response) {
        }

        @Override
        public void onFailure(NetworkResponse<Bitmap> response) {
            failed = true;
        }
    }

    static void awaitMain(Listener listener) throws InterruptedException {
        for (int i = 0; i < 3000 && listener.responses.isEmpty() && !listener.failed; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    @Test
    public void fetchesAnImageOnceThenAnswersFromMemory() throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        String url = server.url("/ad.png").toString();
        BitmapLoader loader = new BitmapLoader(new RequestQueue(), null);

        Listener first = new Listener();
        loader.requestImage(url, first);
        awaitMain(first);
        assertEquals(1, first.responses.size());
        assertFalse(first.responses.get(0));
        assertNotNull(first.bitmap);

        Listener second = new Listener();
        loader.requestImage(url, second);
        awaitMain(second);
        assertTrue(second.responses.get(0));
        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void failedFetchReachesTheListener() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        Listener listener = new Listener();
        new BitmapLoader(new RequestQueue(), null).requestImage(server.url("/none.png").toString(), listener);
        awaitMain(listener);
        assertTrue(listener.failed);
        assertNull(listener.bitmap);
        server.shutdown();
    }

    @Test
    public void aRequestMadeWhileTheListenersOfItsKeyAreToldIsAnsweredToo() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        final String url = server.url("/none.png").toString();
        final AtomicInteger lookups = new AtomicInteger();
        final BitmapLoader loader = new BitmapLoader(new RequestQueue(), new BitmapLruCache() {
            @Override
            public Bitmap get(String key) {
                lookups.incrementAndGet();
                return super.get(key);
            }
        });
        final Listener second = new Listener();
        Listener first = new Listener() {
            @Override
            public void onFailure(NetworkResponse<Bitmap> response) {
                super.onFailure(response);
                // Asks again from the failure callback and waits until that request is dispatched.
                loader.requestImage(url, second);
                try {
                    assertTrue(Waits.until(() -> lookups.get() == 2, 60000, false));
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                synchronized (loader) {
                }
            }
        };
        loader.requestImage(url, first);
        awaitMain(first);
        assertTrue(first.failed);
        awaitMain(second);
        assertTrue(second.failed);
        server.shutdown();
    }

    @Test
    public void memoryCacheDropsTheLeastRecentlyUsedBitmap() {
        BitmapLruCache cache = new BitmapLruCache();
        Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap c = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cache.cache.resize(2 * a.getRowBytes() * a.getHeight());
        cache.put("a", a);
        cache.put("b", b);
        cache.get("a");
        cache.put("c", c);
        assertNotNull(cache.get("a"));
        assertNull(cache.get("b"));
        assertNotNull(cache.get("c"));
    }
}
