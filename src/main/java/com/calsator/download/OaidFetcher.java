package com.calsator.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.embed_bdtracker.bt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class OaidFetcher {
    private static final String TAG = OaidFetcher.class.getSimpleName() + StringDecoder.decode("");
    private static volatile OaidFetcher instance = null;
    OaidHelper.Callback<OaidInfo> callback;
    OaidInfo info;

    public static void init(final Context context, SharedPreferences prefs) {
        Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode(""));
        getInstance(context, prefs);
    }

    static OaidFetcher getInstance(final Context context, final SharedPreferences prefs) {
        if (instance == null) {
            synchronized (OaidFetcher.class) {
                if (instance == null) {
                    instance = new OaidFetcher(context, prefs);
                }
            }
        }
        return instance;
    }

    private OaidFetcher(final Context context, final SharedPreferences prefs) {
        if (!(context != null && isAvailable(context.getApplicationContext()))) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final Holder<OaidInfo.OaidInfoBuilder> holder = new Holder<>();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String uuid = prefs.getString(StringDecoder.decode(""),"");
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    prefs.edit().putString(StringDecoder.decode(""), uuid).apply();
                }
                int appVersion = prefs.getInt(StringDecoder.decode(""), 0);
                OaidInfo.OaidInfoBuilder cached = OaidInfo.OaidInfoBuilder.fromJson(prefs.getString(StringDecoder.decode(""),""));
                if (!TextUtils.isEmpty(cached.oaid)) {
                    Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode("") + cached.build().toJson());
                    holder.value = cached;
                    deliver(holder);
                }
                OaidInfo.OaidInfoBuilder builder = fetchInfo(appContext);
                builder.uuid = uuid;
                builder.appVersion = appVersion;
                prefs.edit().putInt(StringDecoder.decode(""), appVersion + 1).apply();
                if (!TextUtils.isEmpty(builder.oaid)) {
                    builder.timestamp = System.currentTimeMillis();
                    builder.cacheTime = getVersionCode(context);
                    prefs.edit().putString(StringDecoder.decode(""), builder.build().toJson()).apply();
                    Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode("") + builder.build().toJson());
                    holder.value = builder;
                }
                deliver(holder);
            }
            private void deliver(final Holder<OaidInfo.OaidInfoBuilder> pending) {
                if (pending.value == null) {
                    return;
                }
                AsyncUtils.runAsync(StringDecoder.decode(""), new Runnable() {
                    @Override
                    public void run() {
                        OaidFetcher.this.info = pending.value.build();
                        Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode("") + info.toJson());
                        if (OaidFetcher.this.callback != null) {
                            OaidFetcher.this.callback.onResult(OaidFetcher.this.info);
                        }
                    }
                });
            }
        };
        AsyncUtils.runAsync(StringDecoder.decode(""), runnable);
    }

    private static long getVersionCode(final Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(StringDecoder.decode(""), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @NonNull
    private OaidInfo.OaidInfoBuilder fetchInfo(Context context) {
        final OaidInfo.OaidInfoBuilder builder = new OaidInfo.OaidInfoBuilder();
        try {
            final long startTime = SystemClock.elapsedRealtime();
            final CountDownLatch latch = new CountDownLatch(1);
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setPackage(StringDecoder.decode(""));
            ServiceConnection conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode(""));
                    bt iOpenID = bt.a.a(service);
                    try {
                        String vOaid = iOpenID.a();
                        boolean isLimited = iOpenID.b();
                        builder.oaid = vOaid;
                        builder.trackingEnabled = isLimited;
                        builder.timestamp = System.currentTimeMillis();
                        builder.costMillis = SystemClock.elapsedRealtime() - startTime;
                        Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode("")  + vOaid + StringDecoder.decode("") + isLimited);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        builder.addProvider(Log.getStackTraceString(e));
                    } finally {
                        latch.countDown();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                    Logger.info(StringDecoder.decode(""), TAG + StringDecoder.decode(""));
                }
            };
            boolean bound = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            try {
                if (bound) {
                    latch.await(10, TimeUnit.SECONDS);
                }
            } finally {
                context.unbindService(conn);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            builder.addProvider(Log.getStackTraceString(e));
        }
        return new OaidInfo.OaidInfoBuilder(builder);
    }

    static boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, StringDecoder.decode(""));
    }

    static final class OaidInfo {
        final String oaid;
        final String uuid;
        final long costMillis;
        final long timestamp;
        final boolean trackingEnabled;
        private final List<String> providers;
        private final int appVersion;
        private final long cacheTime;

        OaidInfo(String oaid, String uuid, boolean trackingEnabled, long costMillis, long timestamp, List<String> providers, int appVersion, long cacheTime) {
            this.oaid = oaid;
            this.uuid = uuid;
            this.trackingEnabled = trackingEnabled;
            this.costMillis = costMillis;
            this.timestamp = timestamp;
            this.providers = Collections.unmodifiableList(new ArrayList<>(providers));
            this.appVersion = appVersion;
            this.cacheTime = cacheTime;
        }

        final Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();
            AsyncUtils.put(map, StringDecoder.decode(""), oaid);
            AsyncUtils.put(map, StringDecoder.decode(""), String.valueOf(trackingEnabled));
            AsyncUtils.put(map, StringDecoder.decode(""), String.valueOf(costMillis));
            AsyncUtils.put(map, StringDecoder.decode(""), uuid);
            AsyncUtils.put(map, StringDecoder.decode(""), String.valueOf(cacheTime));
            return map;
        }

        final String toJson() {
            return new JSONObject(toMap()).toString();
        }

        static final class OaidInfoBuilder {
            String oaid;
            String uuid;
            long costMillis;
            long timestamp;
            boolean trackingEnabled;
            private List<String> providers = new CopyOnWriteArrayList<>();
            private int appVersion;
            private long cacheTime;

            OaidInfoBuilder() {

            }

            OaidInfoBuilder(OaidInfoBuilder builder) {
                oaid = builder.oaid;
                uuid = builder.uuid;
                trackingEnabled = builder.trackingEnabled;
                costMillis = builder.costMillis;
                timestamp = builder.timestamp;
                providers = new CopyOnWriteArrayList<>(builder.providers);
                appVersion = builder.appVersion;
                cacheTime = builder.cacheTime;
            }

            @NonNull
            static OaidInfoBuilder fromJson(String json) {
                OaidInfoBuilder builder = new OaidInfoBuilder();
                if (TextUtils.isEmpty(json)) {
                    return builder;
                }
                try {
                    JSONObject object = new JSONObject(json);
                    String Oaid = object.optString(StringDecoder.decode(""));
                    String TrackingEnabled = object.optString(StringDecoder.decode(""));
                    String CostMillis = object.optString(StringDecoder.decode(""));
                    String Timestamp = object.optString(StringDecoder.decode(""));
                    String UUId = object.optString(StringDecoder.decode(""));
                    String AppVersion = object.optString(StringDecoder.decode(""));
                    String CacheTime = object.optString(StringDecoder.decode(""));
                    builder.oaid = Oaid;
                    builder.trackingEnabled = Boolean.valueOf(TrackingEnabled);
                    builder.costMillis = AsyncUtils.parseLong(CostMillis);
                    builder.timestamp = AsyncUtils.parseLong(Timestamp);
                    builder.uuid = UUId;
                    builder.appVersion = AsyncUtils.parseInt(AppVersion);
                    builder.cacheTime = AsyncUtils.parseLong(CacheTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return builder;
            }

            final OaidInfoBuilder addProvider(String providerName) {
                providers.add(providerName);
                return this;
            }

            final OaidInfo build() {
                return new OaidInfo(oaid, uuid, trackingEnabled, costMillis, timestamp, providers, appVersion, cacheTime);
            }
        }
    }
}
