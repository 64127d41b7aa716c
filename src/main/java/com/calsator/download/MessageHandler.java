package com.calsator.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class MessageHandler extends Handler {

    private final WeakReference<MessageListener> listenerRef;

    public interface MessageListener {

        void onMessage(Message message);

    }

    public MessageHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listenerRef = new WeakReference<MessageListener>(listener);
    }

    @Override
    public final void handleMessage(Message message) {
        MessageListener listener = listenerRef.get();
        if (listener == null || message == null) return;
        listener.onMessage(message);
    }

}
