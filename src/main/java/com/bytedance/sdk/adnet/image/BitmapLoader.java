/*
 * Loads bitmaps by URL and size through a RequestQueue. Cached bitmaps are returned at once, and
 * concurrent requests for the same key share one network request. requestImage hands the work to a
 * thread pool. There dispatchRequest posts onStart to the main thread and checks the ImageCache.
 * On a miss it either attaches a new ImageContainer to an existing RequestHolder or queues a new
 * ImageRequest. Network callbacks return to the pool, cache the bitmap and move the holder from
 * pendingRequests to completedRequests. scheduleNotify then calls every waiting listener on the
 * main thread after delayMillis.
 */
package com.bytedance.sdk.adnet.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.core.RequestQueue;
import com.bytedance.sdk.adnet.err.VAdError;
import com.calsator.download.StringDecryptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
    /**
     * Milliseconds scheduleNotify waits before delivering results on the main thread.
     */
    private int delayMillis = 50;
    private final Handler mainHandler;
    private final RequestQueue requestQueue;
    /**
     * Pool threads run dispatchRequest and both response handlers, so cache lookups and key
     * building never run on the caller's thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Holders whose request is still in flight, keyed by cache key; onBitmapResponse and
     * onBitmapError remove entries.
     */
    private final Map<String, RequestHolder> pendingRequests = Collections.synchronizedMap(new HashMap());
    /**
     * Holders with a result but not yet notified. The delayed runnable removes an entry under the
     * loader's lock, which dispatchRequest also holds. So a joining container is either added
     * before removal and notified, or finds no holder and starts a new request.
     */
    private final Map<String, RequestHolder> completedRequests = Collections.synchronizedMap(new HashMap());
    /**
     * Never null: the constructor substitutes BitmapLruCache.
     */
    private final ImageCache imageCache;

    /**
     * Storage plus key policy; a null or empty getCacheKey result makes buildCacheKey use its own
     * format.
     */
    public interface ImageCache {
        Bitmap get(String key);

        String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType);

        void put(String key, Bitmap bitmap);
    }

    /**
     * Callbacks are posted through mainHandler. onStart is posted before onResponse or onFailure,
     * and onFinish follows either one.
     */
    public interface ImageListener extends NetworkResponse.ResponseListener<Bitmap> {
        void onFinish();

        void onResponse(ImageContainer container, boolean isImmediate);

        void onStart();
    }

    /**
     * Shared state for one cache key: the single request and every container waiting for it. The
     * pool-thread handlers set bitmap, error and response before the holder reaches
     * scheduleNotify.
     */
    static class RequestHolder {
        private Bitmap bitmap;
        private VAdError error;
        private final Request<?> request;
        private NetworkResponse<Bitmap> response;
        /**
         * Starts with the creating request's container; later dispatchRequest calls for the same
         * key append here.
         */
        private final List<ImageContainer> containers = Collections.synchronizedList(new ArrayList());

        public RequestHolder(Request<?> request, ImageContainer container) {
            this.request = request;
            this.containers.add(container);
        }

        public void setError(VAdError error) {
            this.error = error;
        }

        public VAdError getError() {
            return this.error;
        }

        public NetworkResponse<Bitmap> getResponse() {
            return this.response;
        }

        public void setResponse(NetworkResponse<Bitmap> response) {
            this.response = response;
        }

        public void addContainer(ImageContainer container) {
            this.containers.add(container);
        }
    }

    public BitmapLoader(RequestQueue requestQueue, ImageCache imageCache) {
        this.requestQueue = requestQueue;
        this.imageCache = imageCache == null ? new BitmapLruCache() : imageCache;
        // Bound to the main looper, so every listener callback runs on the UI thread whatever
        // thread called requestImage.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void requestImage(String requestUrl, ImageListener listener) {
        // Passes 0 for both bounds to the next overload.
        requestImage(requestUrl, listener, 0, 0);
    }

    public void requestImage(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
        requestImage(requestUrl, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Returns immediately; the listener is the only way results come back.
     */
    public void requestImage(final String requestUrl, final ImageListener listener, final int maxWidth, final int maxHeight, final ImageView.ScaleType scaleType) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapLoader.this.dispatchRequest(requestUrl, listener, maxWidth, maxHeight, scaleType);
            }
        });
    }

    /**
     * Synchronized so the holder lookup and the put into pendingRequests form one step; two pool
     * threads asking for the same key cannot both queue a request.
     */
    private synchronized void dispatchRequest(String requestUrl, final ImageListener listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        String cacheKey = buildCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
        Bitmap cached = this.imageCache.get(cacheKey);
        // A hit builds a container with no cache key and no listener, so it never joins a holder;
        // the listener gets it with isImmediate true.
        if (cached != null) {
            final ImageContainer container = new ImageContainer(cached, requestUrl, null, null);
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(container, true);
                    listener.onFinish();
                }
            });
            return;
        }
        ImageContainer container2 = new ImageContainer(null, requestUrl, cacheKey, listener);
        // Looks in flight first, then at finished holders still inside the notify delay; either
        // way the new container is delivered when that holder is notified.
        RequestHolder holder = this.pendingRequests.get(cacheKey);
        if (holder == null) {
            holder = this.completedRequests.get(cacheKey);
        }
        if (holder != null) {
            holder.addContainer(container2);
            return;
        }
        // Reached only on a miss with no holder, so each key has at most one tracked request.
        Request<Bitmap> request = createRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
        this.requestQueue.add(request);
        this.pendingRequests.put(cacheKey, new RequestHolder(request, container2));
    }

    /**
     * Both callbacks move back onto the executor before touching the maps; the bitmap is decoded
     * as RGB_565. Subclasses may override.
     */
    protected Request<Bitmap> createRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        return new ImageRequest(requestUrl, new NetworkResponse.ResponseListener<Bitmap>() {
            @Override
            public void onSuccess(final NetworkResponse<Bitmap> response) {
                BitmapLoader.this.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        BitmapLoader.this.onBitmapResponse(cacheKey, response);
                    }
                });
            }

            @Override
            public void onFailure(final NetworkResponse<Bitmap> response) {
                BitmapLoader.this.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        BitmapLoader.this.onBitmapError(cacheKey, response);
                    }
                });
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565);
    }

    protected void onBitmapResponse(String cacheKey, NetworkResponse<Bitmap> bitmapResponse) {
        // Caches the bitmap even when no holder is found; with no holder, no listener is told.
        this.imageCache.put(cacheKey, bitmapResponse.result);
        RequestHolder holder = this.pendingRequests.remove(cacheKey);
        if (holder != null) {
            holder.bitmap = bitmapResponse.result;
            holder.setResponse(bitmapResponse);
            scheduleNotify(cacheKey, holder);
        }
    }

    protected void onBitmapError(String cacheKey, NetworkResponse<Bitmap> error) {
        RequestHolder holder = this.pendingRequests.remove(cacheKey);
        if (holder != null) {
            // A non-null error makes scheduleNotify choose onFailure; nothing is cached.
            holder.setError(error.error);
            holder.setResponse(error);
            scheduleNotify(cacheKey, holder);
        }
    }

    // Listeners are notified after a short delay; requests for the same key arriving meanwhile join the finished holder.
    private void scheduleNotify(final String cacheKey, RequestHolder holder) {
        // Recorded as completed before the delay starts, so requests arriving meanwhile find this
        // holder.
        this.completedRequests.put(cacheKey, holder);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RequestHolder rh;
                synchronized (BitmapLoader.this) {
                    rh = (RequestHolder) BitmapLoader.this.completedRequests.remove(cacheKey);
                }
                if (rh != null) {
                    for (ImageContainer container : rh.containers) {
                        // Cache-hit containers never reach a holder, so these carry the listener
                        // dispatchRequest gave them.
                        if (container.listener != null) {
                            if (rh.getError() == null) {
                                // The bitmap is copied into each container only on success; on
                                // failure listeners get the stored NetworkResponse instead.
                                container.bitmap = rh.bitmap;
                                container.listener.onResponse(container, false);
                            } else {
                                container.listener.onFailure(rh.getResponse());
                            }
                            container.listener.onFinish();
                        }
                    }
                }
            }
        };
        this.mainHandler.postDelayed(runnable, this.delayMillis);
    }

    /**
     * Uses the cache's own key when it is non-empty. Otherwise it concatenates decoded separators
     * with width, height, the scale type's ordinal and the URL. For example, 100, 200 and
     * CENTER_INSIDE give a key with 100, 200 and that ordinal before the URL. The capacity of URL
     * length plus 12 is only an initial size.
     */
    private String buildCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        String key = this.imageCache.getCacheKey(url, maxWidth, maxHeight, scaleType);
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        StringBuilder sb = new StringBuilder(url.length() + 12);
        sb.append(StringDecryptor.decrypt("dn0=")).append(maxWidth).append(StringDecryptor.decrypt("dmI=")).append(maxHeight).append(StringDecryptor.decrypt("dnk=")).append(scaleType.ordinal()).append(url);
        return sb.toString();
    }

    /**
     * Handle passed to listeners; for network loads bitmap stays null until success, while
     * cache-hit containers hold it from construction.
     */
    public class ImageContainer {
        private Bitmap bitmap;
        private final ImageListener listener;
        private final String requestUrl;
        private final String cacheKey;

        public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }
    }
}
