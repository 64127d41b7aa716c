package com.bytedance.sdk.openadsdk.utils;

import android.os.Looper;
import android.os.Message;

import com.calsator.download.WeakMessageHandler;

/**
 * A main-thread handler that holds its callback weakly: {@link WeakMessageHandler} under the
 * callback interface that the video classes implement.
 */
public class WeakHandler {
    private final WeakMessageHandler handler;

    public interface HandlerCallback extends WeakMessageHandler.MessageListener {
        void handleMessage(Message msg);

        @Override
        default void onMessage(Message message) {
            handleMessage(message);
        }
    }

    public WeakHandler(HandlerCallback callback) {
        this(Looper.getMainLooper(), callback);
    }

    public WeakHandler(Looper looper, HandlerCallback callback) {
        this.handler = new WeakMessageHandler(looper, callback);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }
}
