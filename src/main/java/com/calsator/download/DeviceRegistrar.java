/*
 * Collects device identifiers once per process through a lazily created singleton. When a context
 * is given and the reflective ID source loaded, the constructor starts a background job. That job
 * ensures a persisted random UUID and counts attempts. It first publishes any stored record that
 * has a non-empty vaid. It then reads fresh IDs by reflection and persists and publishes a new
 * record if vaid is non-empty. Each publish posts a further async task that sets record and
 * notifies listener, so consumers either poll record or register listener early.
 */
package com.calsator.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取并持久化设备标识信息。
 * Get and persist device identifier information.
 */
final class DeviceRegistrar {
    private static final String TAG = DeviceRegistrar.class.getSimpleName() + StringDecryptor.decrypt("");
    @Nullable
    RegistrationRecord record;
    @Nullable
    OaidHelper.Callback listener;

    /**
     * 注册设备信息
     * Register device information.
     */
    public static void register(@Nullable Context context, @NonNull final SharedPreferences preferences) {
        Logger.d(StringDecryptor.decrypt(""), TAG + StringDecryptor.decrypt(""));
        getInstance(context, preferences);
    }

    @Nullable
    private static volatile DeviceRegistrar instance;

    @Nullable
    static DeviceRegistrar getInstance(@Nullable Context context, @NonNull final SharedPreferences preferences) {
        if (instance == null) {
            synchronized (DeviceRegistrar.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance.
                if (instance == null) {
                    instance = new DeviceRegistrar(context, preferences);
                }
            }
        }
        return instance;
    }

    private DeviceRegistrar(@Nullable Context context, @NonNull final SharedPreferences preferences) {
        // With a null context, or when the reflective class or its instance failed to load, no
        // work starts and record stays null.
        if (context != null && ReflectiveIdReader.isAvailable()) {
            final Context appContext = context.getApplicationContext();
            // Shared by the job and every publish call. The posted runnable reads holder.value
            // when it runs, not when it is posted. If the fresh record overwrites holder.value
            // before the first posted task runs, both tasks deliver the fresh record.
            final Holder<RegistrationRecord> holder = new Holder<>();

            AsyncUtils.execute(null, new Runnable() {
                @Override
                public final void run() {
                    // 获取设备标识
                    String deviceUuid = preferences.getString(StringDecryptor.decrypt(""), "");
                    // The UUID is generated only when none is stored, so it stays stable across
                    // later runs.
                    if (TextUtils.isEmpty(deviceUuid)) {
                        deviceUuid = UUID.randomUUID().toString();
                        preferences.edit().putString(StringDecryptor.decrypt(""), deviceUuid).apply();
                    }

                    // 获取请求次数
                    int accessTimes = preferences.getInt(StringDecryptor.decrypt(""), 0);

                    // 获取历史记录
                    RegistrationRecord lastRecord = RegistrationRecord.fromJson(preferences.getString(StringDecryptor.decrypt(""), ""));
                    // A stored record without a vaid is not published early.
                    if (lastRecord != null && !TextUtils.isEmpty(lastRecord.vaid)) {
                        Logger.d(StringDecryptor.decrypt(""), TAG + StringDecryptor.decrypt("") + lastRecord.toJson());
                        holder.value = lastRecord;
                        publish(holder);
                    }

                    // elapsedRealtime is monotonic, so costTime measures only the four reflective
                    // calls in the constructor and is unaffected by wall-clock changes.
                    long startTime = SystemClock.elapsedRealtime();
                    ReflectiveIdReader info = new ReflectiveIdReader(appContext);
                    long costTime = SystemClock.elapsedRealtime() - startTime;

                    // 存储调用次数
                    preferences.edit().putInt(StringDecryptor.decrypt(""), accessTimes + 1).apply();

                    // The new record is persisted only when vaid is non-empty. Otherwise the
                    // stored history is kept and the publish below repeats lastRecord, if it was
                    // set.
                    if (!TextUtils.isEmpty(info.vaid)) {
                        long time = System.currentTimeMillis();
                        RegistrationRecord record = new RegistrationRecord(info.oaid, info.vaid, info.aaid, info.appSetId, deviceUuid, time, costTime);
                        // 存储本次采集信息
                        preferences.edit().putString(StringDecryptor.decrypt(""), record.toJson()).apply();
                        Logger.d(StringDecryptor.decrypt(""), TAG + StringDecryptor.decrypt("") + record.toJson());
                        holder.value = record;
                    }
                    // Runs unconditionally. publish does nothing when holder.value is null, for
                    // example with no history and no fresh vaid.
                    publish(holder);
                }

                private void publish(final Holder<RegistrationRecord> holder) {
                    if (holder.value != null) {
                        AsyncUtils.execute(null, new Runnable() {
                            @Override
                            public final void run() {
                                record = holder.value;
                                Logger.d(StringDecryptor.decrypt(""), TAG + StringDecryptor.decrypt("") + record.toJson());

                                if (listener != null) {
                                    listener.onResult(record);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @SuppressLint("PrivateApi")
    static final class ReflectiveIdReader {
        private static Class<?> clazz;
        private static Object instance;
        private static Method getOaidMethod;
        private static Method getVaidMethod;
        private static Method getAaidMethod;
        private static Method getAppSetIdMethod;
        @Nullable
        final String oaid;
        @Nullable
        final String vaid;
        @Nullable
        final String aaid;
        @Nullable
        final String appSetId;

        static {
            try {
                clazz = Class.forName(StringDecryptor.decrypt(""));
                instance = clazz.newInstance();
                getOaidMethod = clazz.getMethod(StringDecryptor.decrypt(""), Context.class);
                getVaidMethod = clazz.getMethod(StringDecryptor.decrypt(""), Context.class);
                getAaidMethod = clazz.getMethod(StringDecryptor.decrypt(""), Context.class);
                getAppSetIdMethod = clazz.getMethod(StringDecryptor.decrypt(""), Context.class);
                Logger.d(StringDecryptor.decrypt(""), TAG + StringDecryptor.decrypt("") + getVaidMethod + StringDecryptor.decrypt("") + getOaidMethod);
            } catch (Exception e) {
                Logger.e(TAG + StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
            }
        }

        /**
         * Each ID is read independently, so one failing call nulls only its own field.
         */
        ReflectiveIdReader(@NonNull Context context) {
            oaid = invokeForId(context, getOaidMethod);
            vaid = invokeForId(context, getVaidMethod);
            aaid = invokeForId(context, getAaidMethod);
            appSetId = invokeForId(context, getAppSetIdMethod);
        }

        /**
         * Checks only the class and the instance, not the individual methods.
         */
        static boolean isAvailable() {
            return clazz != null && instance != null;
        }

        @Nullable
        private static String invokeForId(@NonNull Context context, @Nullable Method getIdMethod) {
            if (instance != null && getIdMethod != null) {
                try {
                    Object result = getIdMethod.invoke(instance, context);
                    // A non-String result throws ClassCastException, which the catch below turns
                    // into null.
                    return result != null ? (String) result : null;
                } catch (Exception e) {
                    Logger.e(TAG + StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
                }
            }
            return null;
        }
    }

    /**
     * An immutable snapshot of one collection run, persisted as JSON in the registrar's
     * preferences.
     */
    static final class RegistrationRecord {
        @Nullable
        final String oaid;
        @Nullable
        final String vaid;
        @Nullable
        final String aaid;
        @Nullable
        final String appSetId;

        final String uuid;
        /**
         * Wall-clock milliseconds at collection, or -1 when read from stored JSON that lacks the
         * field.
         */
        final long timestamp;
        private final long costTime;

        RegistrationRecord(@Nullable final String oaid, @Nullable final String vaid, @Nullable final String aaid, @Nullable final String appSetId, @NonNull final String uuid, final long timestamp, final long costTime) {
            this.oaid = oaid;
            this.vaid = vaid;
            this.aaid = aaid;
            this.appSetId = appSetId;
            this.uuid = uuid;
            this.timestamp = timestamp;
            this.costTime = costTime;
        }

        @Nullable
        static RegistrationRecord fromJson(@Nullable final String json) {
            // Empty or null input, as on first run, gives null, and so does malformed JSON after
            // its stack trace is printed.
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                // Missing string fields become "" rather than null. Because org.json's put with a
                // null value removes the key, a null oaid written by toJson reads back here as "".
                return new RegistrationRecord(jsonObject.optString(StringDecryptor.decrypt(""), ""), jsonObject.optString(StringDecryptor.decrypt(""), ""), jsonObject.optString(StringDecryptor.decrypt(""), ""), jsonObject.optString(StringDecryptor.decrypt(""), ""), jsonObject.optString(StringDecryptor.decrypt(""), ""), jsonObject.optLong(StringDecryptor.decrypt(""), -1L), jsonObject.optLong(StringDecryptor.decrypt(""), -1L));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @NonNull
        final String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecryptor.decrypt(""), oaid);
                jsonObject.put(StringDecryptor.decrypt(""), vaid);
                jsonObject.put(StringDecryptor.decrypt(""), aaid);
                jsonObject.put(StringDecryptor.decrypt(""), appSetId);
                jsonObject.put(StringDecryptor.decrypt(""), uuid);
                jsonObject.put(StringDecryptor.decrypt(""), timestamp);
                jsonObject.put(StringDecryptor.decrypt(""), costTime);
            } catch (JSONException e){
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * Only vaid, oaid, costTime and uuid are offered to the map; aaid, appSetId and timestamp
         * are left out.
         */
        final Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();
            AsyncUtils.put(map, StringDecryptor.decrypt(""), vaid);
            AsyncUtils.put(map, StringDecryptor.decrypt(""), oaid);
            AsyncUtils.put(map, StringDecryptor.decrypt(""), String.valueOf(costTime));
            AsyncUtils.put(map, StringDecryptor.decrypt(""), uuid);
            return map;
        }
    }
}
