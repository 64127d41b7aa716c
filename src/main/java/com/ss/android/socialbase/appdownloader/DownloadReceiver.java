package com.ss.android.socialbase.appdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsator.download.AppRuntime;
import com.calsator.download.CallbackDispatcher;
import com.calsator.download.DebugLog;
import com.calsator.download.DownloadCallback;
import com.calsator.download.DownloadEventListener;
import com.calsator.download.DownloadListenerHolder;
import com.calsator.download.InstallUtils;
import com.calsator.download.SettingsStore;
import com.calsator.download.StorageUtil;
import com.calsator.download.StringDecoder;
import com.calsator.download.ThrottledDispatcher;
import com.ss.android.socialbase.downloader.model.c;

import java.util.List;

public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadReceiver";

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (context != null && intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                DownloadListenerHolder.getInstance();
                if (action.equals(StringDecoder.decode(""))) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug(StringDecoder.decode(""));
                    }
                    startDownloadService(context, action);
                } else if (action.equals(StringDecoder.decode(""))) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug(StringDecoder.decode(""));
                    }
                    startDownloadService(context, action);
                } else if (action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode(""))) {
                    AppRuntime.getExecutor().execute(new Runnable() {
                        @Override
                        public final void run() {
                            Uri data = intent.getData();
                            if (data != null) {
                                final String packageName = data.getSchemeSpecificPart();
                                DownloadEventListener downloadEventListener = DownloadListenerHolder.getInstance().downloadEventListener;
                                if (downloadEventListener != null) {
                                    downloadEventListener.onPackageChanged(packageName);
                                }
                                CallbackDispatcher.attachContext(context);
                                List<c> list = CallbackDispatcher.getApkTasks(StringDecoder.decode(""));
                                if (list != null) {
                                    for (final c info : list) {
                                        if (info != null && InstallUtils.matchesPackage(info, packageName)) {
                                            CallbackDispatcher.attachContext(context);
                                            DownloadCallback callback = CallbackDispatcher.forDownload(info.ނ());
                                            if (callback != null && StorageUtil.isCurrentProcess(callback.getPackageName())) {
                                                callback.onEvent(9, info, packageName, "");
                                            }
                                            if ((SettingsStore.get(info.ނ()).getInt(StringDecoder.decode(""), 0) == 1) == true) {
                                                ThrottledDispatcher dispatcher = ThrottledDispatcher.DispatcherHolder.get();
                                                if (!(info == null || TextUtils.isEmpty(packageName))) {
                                                    dispatcher.flush();
                                                }
                                            }
                                            // cleanup runs on the executor one second later
                                            mainHandler.postDelayed(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    AppRuntime.getExecutor().execute(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            try {
                                                                if (info.ࢣ()) {
                                                                    StorageUtil.cleanupTaskDirectory(info);
                                                                }
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            }, 1000L);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private static void startDownloadService(Context context, String action) {
        try {
            Intent intent = new Intent(context, DownloadHandlerService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
