package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calsator.download.AppContext;
import com.calsator.download.ServiceDelegate;

import java.lang.ref.WeakReference;

/**
 * The engine's download service: its binder and foreground state come from the registry's service delegate.
 */
public class DownloadService extends Service {
    protected ServiceDelegate delegate;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        this.delegate = AppContext.getServiceDelegate();
        this.delegate.attach(new WeakReference<>(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.delegate == null ? null : this.delegate.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (this.delegate != null) {
            this.delegate.initService();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (this.delegate != null) {
            this.delegate.release();
        }
        super.onDestroy();
    }
}
