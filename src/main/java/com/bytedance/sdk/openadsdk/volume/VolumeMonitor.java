/*
 * Listens for a broadcast with a fixed action string. When its stream-type extra is STREAM_MUSIC,
 * it reads the current media volume and hands it to the registered listener's c method. register
 * must run before any callback can arrive, and unregister removes the receiver and clears the
 * listener. The receiver reaches the monitor only through a weak reference, so it does not keep
 * the monitor alive by itself.
 */
package com.bytedance.sdk.openadsdk.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.bytedance.sdk.openadsdk.volume.e;
import com.bytedance.sdk.openadsdk.utils.t;
import com.calsator.download.StringDecryptor;

import java.lang.ref.WeakReference;

/**
 * 音量变化事件监听管理类
 */
public class VolumeMonitor {

    /**
     * Used to register and unregister the receiver; audioManager comes from the application
     * context instead.
     */
    private Context context;
    private e listener;
    private AudioManager audioManager;
    private VolumeReceiver receiver;
    /**
     * Set true only after registerReceiver returns without throwing, so unregister calls
     * unregisterReceiver only after a successful register.
     */
    private boolean registered = false;

    static class VolumeReceiver extends BroadcastReceiver {

        /**
         * Weak so the registered receiver does not keep the monitor alive; get() may return null,
         * and onReceive checks for that.
         */
        private WeakReference<VolumeMonitor> monitorWeakReference;

        public VolumeReceiver(VolumeMonitor monitor) {
            this.monitorWeakReference = new WeakReference<VolumeMonitor>(monitor);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = StringDecryptor.decrypt("");
                if (action.equals(intent.getAction())) {
                    // A missing extra yields -1, which never equals STREAM_MUSIC, so such
                    // broadcasts are ignored.
                    int streamType = intent.getIntExtra(StringDecryptor.decrypt(""), -1);
                    // 针对STREAM_MUSIC进行监听
                    if (streamType == AudioManager.STREAM_MUSIC) {
                        t.b(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        VolumeMonitor monitor = monitorWeakReference.get();
                        if (monitor != null) {
                            e listener = monitor.getListener();
                            if (listener != null) {
                                int volume = monitor.getVolume();
                                // getVolume returns -1 when there is no AudioManager or the read
                                // throws, and such values never reach the listener.
                                if (volume >= 0) {
                                    listener.c(volume);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                t.a(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
            }
        }

    }

    public VolumeMonitor(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(StringDecryptor.decrypt(""));
    }

    public void setListener(e listener) {
        this.listener = listener;
    }

    /**
     * 注册音量变化事件监听
     */
    public void register() {
        try {
            // A new receiver is created on each call and kept in the field so that unregister can
            // remove it.
            receiver = new VolumeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecryptor.decrypt(""));
            context.registerReceiver(receiver, filter);
            registered = true;
        } catch (Throwable e) {
            t.a(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        }
    }

    /**
     * 解除音量变化事件监听
     */
    public void unregister() {
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
                // The listener is cleared and registered is reset only if unregisterReceiver does
                // not throw; on failure both keep their values.
                listener = null;
                registered = false;
            } catch (Throwable e) {
                t.a(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
            }
        }
    }

    /**
     * 获取当前的媒体音量级别
     *
     * @return 当前的媒体音量级别
     */
    public int getVolume() {
        try {
            // audioManager is null if getSystemService returned null in the constructor, and -1 is
            // returned in that case.
            if (audioManager != null) {
                // 返回当前的媒体音量
                return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            return -1;
        } catch (Throwable e) {
            t.a(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        }
        return -1;
    }

    public e getListener() {
        return listener;
    }

}
