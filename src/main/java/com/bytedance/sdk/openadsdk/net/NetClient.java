package com.bytedance.sdk.openadsdk.net;

import android.content.Context;

import com.bytedance.sdk.adnet.core.DefaultRetryPolicy;
import com.bytedance.sdk.adnet.core.RequestQueue;
import com.bytedance.sdk.adnet.image.FileLoader;

/**
 * The SDK's entry to the ad network layer: one request queue, and file downloads through it.
 */
public class NetClient {
    private static volatile NetClient instance;
    private final RequestQueue requestQueue = new RequestQueue();
    private final FileLoader fileLoader;

    private NetClient(Context context) {
        fileLoader = new FileLoader(context, requestQueue);
    }

    public static NetClient getInstance(Context context) {
        if (instance == null) {
            synchronized (NetClient.class) {
                if (instance == null) {
                    instance = new NetClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    // One try of the given timeout, no retry by the queue.
    public DefaultRetryPolicy createRetryPolicy(int timeoutMs) {
        return new DefaultRetryPolicy(timeoutMs, 0, 1f);
    }

    public void downloadFile(String url, FileLoader.FileListener listener) {
        fileLoader.load(url, listener);
    }
}
