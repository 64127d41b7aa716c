package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bytedance.embedapplog.IOaidObserver;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class OaidHelper {
    private static final String TAG = OaidHelper.class.getSimpleName() + StringDecoder.decode("");
    @Nullable
    private static Map<String, String> cachedMap = null;
    @Nullable
    private static IOaidObserver observer;
    private static final MapCallback mapCallback = new MapCallback() {
        @Override
        public void onResult(Map<String, String> map) {
            cachedMap = map;
            notifyObserver(new IOaidObserver.Oaid(map.get(StringDecoder.decode(""))));
        }
    };
    @AnyThread
    static void init(Context context, SharedPreferences prefs) {
        OaidFetcher.init(context, prefs);
        DeviceRegistrar.register(context, prefs);
    }

    @WorkerThread
    @Nullable
    static Map<String, String> getOaidMap(Context context, SharedPreferences prefs) {
        Map<String, String> result = null;
        DeviceRegistrar.RegistrationRecord record = loadProviderInfo(context, prefs);
        if (record != null) {
            result = record.toMap();
        } else {
            OaidFetcher.OaidInfo oaidInfo = loadOaidInfo(context, prefs);
            if (oaidInfo != null) {
                result = oaidInfo.toMap();
            }
        }
        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + result);
        cachedMap = result;
        return result;
    }

    @AnyThread
    static void setObserver(@Nullable IOaidObserver oaidObserver) {
        observer = oaidObserver;
        if (cachedMap != null) {
            notifyObserver(new IOaidObserver.Oaid(cachedMap.get(StringDecoder.decode(""))));
        }
    }

    private static void notifyObserver(@Nullable final IOaidObserver.Oaid oaid) {
        if (oaid == null) {
            return;
        }
        IOaidObserver current = observer;
        if (current != null) {
            current.onOaidLoaded(oaid);
        }
    }

    @WorkerThread
    @Nullable
    private static OaidFetcher.OaidInfo loadOaidInfo(Context context, SharedPreferences prefs) {
        Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode(""));
        if (context == null || prefs == null || !OaidFetcher.isAvailable(context)) {
            return null;
        }
        OaidFetcher fetcher = OaidFetcher.getInstance(context, prefs);
        OaidFetcher.OaidInfo info = fetcher.info;
        if (info != null) {
            Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode("") + info.toJson());
            return info;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final Holder<OaidFetcher.OaidInfo> holder = new Holder<>();
        fetcher.callback = new InfoCallback(holder, latch, mapCallback);
        try {
            latch.await(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }

        Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode("") + (holder.value != null ? holder.value.toJson() : null));
        return holder.value;
    }

    @WorkerThread
    @Nullable
    private static DeviceRegistrar.RegistrationRecord loadProviderInfo(Context context, SharedPreferences prefs) {
        Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode(""));
        if (context == null || prefs == null || !DeviceRegistrar.ReflectiveIdReader.isAvailable()) {
            return null;
        }
        DeviceRegistrar registrar = DeviceRegistrar.getInstance(context, prefs);
        DeviceRegistrar.RegistrationRecord record = registrar.record;
        if (record != null) {
            Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode("") + record.toJson());
            return record;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final Holder<DeviceRegistrar.RegistrationRecord> holder = new Holder<>();
        registrar.listener = new ProviderCallback(holder, latch, mapCallback);
        try {
            latch.await(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }

        Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode("") + (holder.value != null ? holder.value.toJson() : null));
        return holder.value;
    }

    private OaidHelper() {
    }

    static final class InfoCallback implements Callback<OaidFetcher.OaidInfo> {
        private final Holder<OaidFetcher.OaidInfo> holder;
        private final CountDownLatch latch;
        private final MapCallback callback;

        InfoCallback(Holder<OaidFetcher.OaidInfo> holder, CountDownLatch latch, MapCallback callback) {
            this.holder = holder;
            this.latch = latch;
            this.callback = callback;
        }

        @Override
        public void onResult(OaidFetcher.OaidInfo oaidInfo) {
            holder.value = oaidInfo;
            if (oaidInfo != null) {
                Map<String, String> map = oaidInfo.toMap();
                callback.onResult(map);
            }
            latch.countDown();
        }
    }

    static final class ProviderCallback implements Callback<DeviceRegistrar.RegistrationRecord> {
        private final Holder<DeviceRegistrar.RegistrationRecord> holder;
        private final CountDownLatch latch;
        private final MapCallback callback;

        ProviderCallback(Holder<DeviceRegistrar.RegistrationRecord> holder, CountDownLatch latch, MapCallback callback) {
            this.holder = holder;
            this.latch = latch;
            this.callback = callback;
        }

        @Override
        public void onResult(DeviceRegistrar.RegistrationRecord record) {
            holder.value = record;
            if (record != null) {
                Map<String, String> map = record.toMap();
                callback.onResult(map);
            }
            latch.countDown();
        }
    }

    interface Callback<T> {
        void onResult(T info);
    }
}
