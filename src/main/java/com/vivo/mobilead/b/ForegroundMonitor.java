package com.vivo.mobilead.b;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.vivo.mobilead.util.FloatWindow;
import com.vivo.mobilead.util.VADLog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundMonitor {
    private static final String logTag = "c";
    private Activity currentActivity;
    private boolean resumed;
    private Handler mainHandler;
    private long intervalMillis;
    private HandlerThread workThread;
    private Handler workHandler;
    private long lastShowTime;
    private boolean enabled;
    private AtomicInteger receiverCount = new AtomicInteger(0);
    private PackageChangeReceiver receiver;
    private Context receiverContext;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed = true;
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumed = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (floatWindow != null && activity == floatWindowActivity) {
                floatWindow.dismiss();
                floatWindow = null;
                floatWindowActivity = null;
            }
            if (activity == currentActivity) {
                currentActivity = null;
            }
        }
    };
    private LinkedHashMap<String, PendingAd> pendingAds;
    private FloatWindow floatWindow;
    private Activity floatWindowActivity;


    private ForegroundMonitor() {
        mainHandler = new Handler(Looper.getMainLooper());
        intervalMillis = 5 * 60 * 1000;
        enabled = true;
        pendingAds = new LinkedHashMap<>();
        workThread = new HandlerThread(StringDecryptor.decrypt(""));
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    public static ForegroundMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void registerPackageReceiver() {
        if(!enabled) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (receiverCount.get() == 0) {
                    receiverCount.incrementAndGet();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(StringDecryptor.decrypt(""));
                    intentFilter.addDataScheme(StringDecryptor.decrypt(""));
                    receiver = new PackageChangeReceiver();
                    try {
                        receiverContext = currentActivity.getApplicationContext();
                        receiverContext.registerReceiver(receiver, intentFilter);
                    } catch (Exception e) {
                        receiverCount.decrementAndGet();
                        VADLog.e(logTag, StringDecryptor.decrypt(""));
                    }
                }
            }
        });
    }

    public void setIntervalMillis(long intervalMillis) {
        if (intervalMillis < 0) {
            return;
        }
        this.intervalMillis = intervalMillis;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void unregisterPackageReceiver() {
        if (receiverContext == null) {
            return;
        }
        if (receiverCount.get() > 0) {
            receiverCount.decrementAndGet();
            try {
                receiverContext.unregisterReceiver(receiver);
            } catch (Exception e) {
                VADLog.e(logTag, StringDecryptor.decrypt(""));
            }
        }
    }

    private boolean isResumed() {
        return resumed;
    }

    public void showAd(final String placementId) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    return;
                }
                PendingAd pendingAd = pendingAds.get(placementId);
                if (pendingAd == null) {
                    return;
                }
                pendingAd.setInstalled(true);
                boolean tryShow = System.currentTimeMillis() - lastShowTime > intervalMillis;
                if (!isResumed() || !tryShow) {
                    return;
                }
                try {
                    Iterator<Map.Entry<String, PendingAd>> iterator = pendingAds.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, PendingAd> item = iterator.next();
                        PendingAd ad = item.getValue();
                        if (!ad.isInstalled()) {
                            continue;
                        }
                        String packageName = item.getKey();
                        // 移除该条
                        removePending(packageName);
                        // 过滤掉10分钟前的
                        boolean isTimeIn = (System.currentTimeMillis() - ad.getAddTime()) <= 10 * 60 * 1000;
                        if (isTimeIn) {
                            lastShowTime = System.currentTimeMillis();
                            showAppTip(packageName);
                            break;
                        }
                        // 移除后重新遍历
                        iterator = pendingAds.entrySet().iterator();
                    }
                } catch (Exception e) {
                    VADLog.e(logTag, StringDecryptor.decrypt("") + e.getMessage());
                }

                // 没有待处理的了，就清理下资源
                if (pendingAds.size() == 0) {
                    unregisterPackageReceiver();
                }
            }
        });
    }

    public void showAppTip(final String packageName) {
        if (currentActivity == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String appName = getAppLabel(packageName);
                    if (TextUtils.isEmpty(appName)) {
                        return;
                    }
                    if (floatWindow != null) {
                        floatWindow.dismiss();
                    }
                    floatWindow = new FloatWindow(currentActivity);
                    floatWindowActivity = currentActivity;
                    floatWindow.show(packageName, appName);
                } catch (Exception e) {
                    VADLog.e(logTag, StringDecryptor.decrypt(""));
                }
            }
        });
    }

    private String getAppLabel(String packageName) {
        if (currentActivity == null) {
            return "";
        }
        String appName = "";
        PackageManager packageManager = currentActivity.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                appName = packageManager.getApplicationLabel(info).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appName;
    }

    public void addPending(final String placementId) {
        if(!enabled) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    return;
                }
                if (pendingAds.get(placementId) == null) {
                    PendingAd pendingAd = new PendingAd();
                    pendingAd.setPackageName(placementId);
                    pendingAd.setAddTime(System.currentTimeMillis());
                    pendingAd.setInstalled(false);
                    pendingAds.put(placementId, pendingAd);
                }
            }
        });
    }


    private void removePending(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        pendingAds.remove(placementId);
    }

    static class SingletonHolder {
        private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();
    }
}
