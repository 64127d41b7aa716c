package com.ss.android.socialbase.appdownloader;

import com.calsator.download.AppContext;
import com.calsator.download.DownloadHelper;
import com.calsator.download.DownloadManager2;
import com.calsator.download.InstallHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsator.download.AppRuntime;
import com.calsator.download.DebugLog;
import com.calsator.download.DownloadCallback;
import com.calsator.download.DownloadEventListener;
import com.calsator.download.SettingsStore;
import com.calsator.download.StorageUtil;
import com.calsator.download.StringDecoder;
import com.calsator.download.ThrottledDispatcher;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadReceiver";

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (context != null && intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                DownloadHelper.getInstance();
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
                    AppContext.getExecutor().execute(new Runnable() {
                        @Override
                        public final void run() {
                            Uri data = intent.getData();
                            if (data != null) {
                                final String packageName = data.getSchemeSpecificPart();
                                DownloadEventListener downloadEventListener = DownloadHelper.getInstance().downloadListenerSet;
                                if (downloadEventListener != null) {
                                    downloadEventListener.onPackageChanged(packageName);
                                }
                                DownloadManager2.getInstance(context);
                                List<DownloadRecord> list = DownloadManager2.queryTasksByName(StringDecoder.decode(""));
                                if (list != null) {
                                    for (final DownloadRecord info : list) {
                                        if (info != null && InstallHelper.matchesPackage(info, packageName)) {
                                            DownloadManager2.getInstance(context);
                                            DownloadCallback callback = DownloadManager2.getTaskDetail(info.getId());
                                            if (callback != null && StorageUtil.isCurrentProcess(callback.getPackageName())) {
                                                callback.onEvent(9, info, packageName, "");
                                            }
                                            if ((SettingsStore.get(info.getId()).getInt(StringDecoder.decode(""), 0) == 1) == true) {
                                                ThrottledDispatcher dispatcher = ThrottledDispatcher.DispatcherHolder.get();
                                                if (!(info == null || TextUtils.isEmpty(packageName))) {
                                                    dispatcher.flush();
                                                }
                                            }
                                            // cleanup runs on the executor one second later
                                            mainHandler.postDelayed(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    AppContext.getExecutor().execute(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            try {
                                                                if (info.isCompletedWithFile()) {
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
