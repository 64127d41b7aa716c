package com.ss.android.socialbase.downloader.impls;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.calsator.download.AppContext;
import com.calsator.download.DownloadDao;
import com.calsator.download.DownloadStatusManager;
import com.calsator.download.ProxyFactory;
import com.calsator.download.StringDecryptor;

public class DownloadHandleService extends Service {
    private static final String TAG = "DownloadHandleService";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                final int intExtra = intent.getIntExtra(StringDecryptor.decode(""), 0);
                if (intExtra != 0) {
                    if (action.equals(StringDecryptor.decode(""))) {
                        AppContext.getExecutor().execute(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    DownloadDao dao = DownloadStatusManager.getInstance().resolveEngine(intExtra);
                                    if (dao != null) {
                                        dao.isTaskExist(intExtra);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (action.equals(StringDecryptor.decode(""))) {
                        DownloadStatusManager stateStore = DownloadStatusManager.getInstance();
                        if (intExtra != 0) {
                            stateStore.storeState(intExtra, true);
                            DownloadDao dao = ProxyFactory.getDao(true);
                            if (dao != null) {
                                dao.resetAllTasks();
                            }
                        }
                    } else if (action.equals(StringDecryptor.decode(""))) {
                        AppContext.stop();
                    }
                }
            }
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
