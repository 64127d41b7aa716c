package com.qq.e.ads.hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.qq.ads.comm.AdUtil;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.HADI;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HybridAD implements HADI {
    HybridADListener listener;

    HADI delegate;

    CountDownLatch latch = new CountDownLatch(1);
    volatile boolean adLoaded;//代理对象是否已创建
    private volatile boolean argsValid;
    private volatile boolean sdkChecked;

    public HybridAD(Context context, HybridADSetting setting,
                    HybridADListener listener) {

        if (GDTADManager.getInstance().isInitialized()) {
            initAd(context, GDTADManager.getInstance().getAppStatus().getAPPID(), setting, listener);
        } else {
            GDTLogger.e(StringDecryptor.decrypt(""));
            listener.onError(AdUtil.toAdError(2003));
        }
    }

    /**
     * @param appId                     应用的APPID，必填
     */
    @Deprecated
    public HybridAD(Context context, String appId, HybridADSetting setting,
                    HybridADListener listener) {
        GDTLogger.w(StringDecryptor.decrypt(""));
        initAd(context, appId, setting, listener);
    }

    /**
     * @param appId                     应用的APPID，必填
     */
    private void initAd(Context context, String appId, HybridADSetting setting,
                        HybridADListener listener) {

        if (context == null
                || TextUtils.isEmpty(appId) || listener == null) {
            GDTLogger.e(String.format(StringDecryptor.decrypt(""), context, appId, listener));
            return;
        }
        this.listener = listener;
        argsValid = true;
        if (!AdUtil.checkAdEnvironment(context)) {
            GDTLogger
                    .e(StringDecryptor.decrypt(""));
            return;
        }
        sdkChecked = true;
        GDTADManager.INIT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (GDTADManager.getInstance().initWith(context, appId)) {
                    try {
                        final POFactory poFactory = GDTADManager.getInstance()
                                .getPM().getPOFactory();
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (poFactory != null) {
                                            delegate = poFactory.getHybridAD(setting, listener);
                                            adLoaded = true;
                                        } else {
                                            GDTLogger.e(StringDecryptor.decrypt(""));
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.onError(AdUtil.toAdError(2001));
                                                }
                                            });
                                        }
                                        latch.countDown();
                                    }
                                });
                        return;
                    } catch (Throwable e) {
                        GDTLogger.e(StringDecryptor.decrypt(""), e);
                    }
                } else {
                    GDTLogger.e(StringDecryptor.decrypt(""));
                }
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(AdUtil.toAdError(2001));
                            }
                        });
                latch.countDown();
            }
        });

    }

    @Override
    public void loadUrl(final String url) {
        if (!argsValid || !sdkChecked) {
            GDTLogger.e(StringDecryptor.decrypt(""));
            GDTLogger.e(StringDecryptor.decrypt(""));
            return;
        }
        if (adLoaded) {
            delegate.loadUrl(url);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        latch.await(30, TimeUnit.SECONDS);//此处等待30s
                        if (adLoaded) {
                            delegate.loadUrl(url);
                        } else {
                            GDTLogger.e(StringDecryptor.decrypt(""));
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onError(AdUtil.toAdError(2001));
                                        }
                                    });
                        }
                    } catch (InterruptedException e) {
                        GDTLogger.e(StringDecryptor.decrypt(""));
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(AdUtil.toAdError(2001));
                                    }
                                });
                    }
                }
            }).start();

        }
    }

}
