/*
 * Fetches identifier strings from content providers and caches them in static fields. init stores
 * the context, starts a worker HandlerThread, creates the ProviderReader and computes the ready
 * flag from a reflectively read string. A getter calls requestValue, which posts a message to the
 * worker and blocks on lock for up to 2 seconds. The worker queries ProviderReader, stores
 * pendingResult and notifies, and the caller then copies the result into the cache slot for its
 * type. ConfigObserver instances rerun requestValue whenever a provider reports a change, and init
 * must run before any getter.
 */
package com.vivo.mobilead.util.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.calsator.download.StringDecryptor;

import java.lang.reflect.Method;

public class ConfigLoader {
    /**
     * Cache slots, one per request type: 0 global, 1 device, 2 package, 3 extra. A null value
     * means nothing has been obtained yet.
     */
    private static String cachedDeviceId = null;
    private static String cachedExtraId = null;
    private static String cachedGlobalId = null;
    private static String cachedPackageId = null;
    private static Context context = null;
    private static ConfigObserver deviceObserver = null;
    private static ConfigObserver globalObserver = null;
    private static ConfigLoader instance = null;
    /**
     * Monitor shared by requestValue and the worker's handler. The caller waits on it and the
     * worker takes it to notify.
     */
    private static Object lock = new Object();
    private static ConfigObserver packageObserver = null;
    /**
     * Hand-off slot: the worker thread writes it, and requestValue reads and clears it while
     * holding lock.
     */
    private static String pendingResult = null;
    private static ProviderReader providerReader = null;
    /**
     * Set only by computeReady. While it is false, both getters return null without touching any
     * provider.
     */
    private static boolean ready = false;
    private static Handler workerHandler = null;
    private static HandlerThread workerThread = null;

    private ConfigLoader() {
    }

    /**
     * Only the first call takes effect; later calls return the same instance and ignore their
     * context. The worker and reader must exist before any getter sends a request, which is why
     * they are created here.
     */
    public static ConfigLoader init(Context appContext) {
        if (instance == null) {
            instance = new ConfigLoader();
            context = appContext;
            startWorker();
            providerReader = new ProviderReader(context);
            computeReady();
        }
        return instance;
    }

    private static void startWorker() {
        workerThread = new HandlerThread(StringDecryptor.decrypt(""));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                // Only code 11, the code sendRequest uses, is handled; the worker ignores any
                // other message.
                if (msg.what == 11) {
                    int type = msg.getData().getInt(StringDecryptor.decrypt(""));
                    String key = msg.getData().getString(StringDecryptor.decrypt(""));
                    // The provider query runs on the worker thread while the requesting thread is
                    // blocked in lock.wait.
                    ConfigLoader.pendingResult = ConfigLoader.providerReader.queryValue(type, key);
                    // wake the thread waiting in requestValue
                    synchronized (ConfigLoader.lock) {
                        ConfigLoader.lock.notify();
                    }
                    return;
                }
                StringDecryptor.decrypt("");
                StringDecryptor.decrypt("");
            }
        };
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Returns the cached value if there is one. Otherwise it does one blocking fetch and, the
     * first time, registers an observer so later provider changes refresh the cache. The result
     * can still be null after a timeout or an empty lookup.
     */
    public String getGlobalId() {
        if (!isReady()) {
            return null;
        }
        if (cachedGlobalId != null) {
            return cachedGlobalId;
        }
        requestValue(0, null);
        if (globalObserver == null) {
            registerObserver(context, 0, null);
        }
        return cachedGlobalId;
    }

    public String getDeviceId() {
        if (!isReady()) {
            return null;
        }
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        requestValue(1, StringDecryptor.decrypt(""));
        // Unlike the global id, the device observer is registered only after a value was obtained.
        // A fetch that found nothing is simply repeated on the next call, because the cache is
        // still null.
        if (deviceObserver == null && cachedDeviceId != null) {
            registerObserver(context, 1, StringDecryptor.decrypt(""));
        }
        return cachedDeviceId;
    }

    public void requestValue(int type, String key) {
        synchronized (lock) {
            // The request is sent while lock is held, so the worker's notify cannot run until wait
            // releases the monitor. That ordering keeps the wakeup from arriving before the caller
            // starts waiting.
            sendRequest(type, key);
            long start = SystemClock.uptimeMillis();
            // wait up to 2 seconds for the worker thread's answer
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // An elapsed time under 2000 ms is taken to mean the worker answered. For example, an
            // answer after 300 ms is copied into the cache, while a wait that runs the full 2000
            // ms leaves every cache untouched.
            if (SystemClock.uptimeMillis() - start < 2000) {
                switch (type) {
                    case 0:
                        // Type 0 copies the result even when it is null. Types 1 to 3 keep their
                        // previous cache when the worker found nothing. Clearing pendingResult
                        // afterwards stops a later timed-out request from picking up a stale
                        // answer.
                        cachedGlobalId = pendingResult;
                        pendingResult = null;
                        break;
                    case 1:
                        if (pendingResult == null) {
                            StringDecryptor.decrypt("");
                            StringDecryptor.decrypt("");
                            break;
                        } else {
                            cachedDeviceId = pendingResult;
                            pendingResult = null;
                            break;
                        }
                    case 2:
                        if (pendingResult == null) {
                            StringDecryptor.decrypt("");
                            StringDecryptor.decrypt("");
                            break;
                        } else {
                            cachedPackageId = pendingResult;
                            pendingResult = null;
                            break;
                        }
                    case 3:
                        if (pendingResult == null) {
                            StringDecryptor.decrypt("");
                            StringDecryptor.decrypt("");
                            break;
                        } else {
                            cachedExtraId = pendingResult;
                            pendingResult = null;
                            break;
                        }
                }
            } else {
                StringDecryptor.decrypt("");
                StringDecryptor.decrypt("");
            }
        }
    }

    private void sendRequest(int type, String key) {
        Message msg = workerHandler.obtainMessage();
        msg.what = 11;
        Bundle data = new Bundle();
        data.putInt(StringDecryptor.decrypt(""), type);
        // Only types 1 and 2 carry a key, which ProviderReader appends to their base URI; types 0
        // and 3 query fixed URIs.
        if (type == 1 || type == 2) {
            data.putString(StringDecryptor.decrypt(""), key);
        }
        msg.setData(data);
        workerHandler.sendMessage(msg);
    }

    public static void computeReady() {
        // ready becomes true only when the string read by reflection equals the expected value. A
        // reflection failure returns the second argument instead, which then decides the
        // comparison.
        ready = StringDecryptor.decrypt("").equals(invokeReflective(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")));
    }

    /**
     * Looks up a class and a public method taking two Strings, both by name, and invokes it with
     * init plus a fixed second argument. The Class object is passed as the receiver, which
     * Method.invoke ignores for a static method. Any exception returns def.
     */
    public static String invokeReflective(String init, String def) {
        try {
            try {
                Class clazz = Class.forName(StringDecryptor.decrypt(""));
                Method declaredMethod = clazz.getMethod(StringDecryptor.decrypt(""), String.class, String.class);
                return (String) declaredMethod.invoke(clazz, init, StringDecryptor.decrypt(""));
            } catch (Exception e) {
                e.printStackTrace();
                return def;
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Type 0 observes its URI and all descendants. Type 1 observes only the base URI plus key, and
     * type 2 only the base URI plus the package name rather than the key. Type 3 and any other
     * code register nothing.
     */
    private static void registerObserver(Context context, int type, String key) {
        switch (type) {
            case 0:
                globalObserver = new ConfigObserver(instance, 0, null);
                context.getContentResolver().registerContentObserver(Uri.parse(StringDecryptor.decrypt("")), true, globalObserver);
                return;
            case 1:
                deviceObserver = new ConfigObserver(instance, 1, key);
                context.getContentResolver().registerContentObserver(Uri.parse(StringDecryptor.decrypt("") + key), false, deviceObserver);
                return;
            case 2:
                packageObserver = new ConfigObserver(instance, 2, key);
                context.getContentResolver().registerContentObserver(Uri.parse(StringDecryptor.decrypt("") + context.getPackageName()), false, packageObserver);
                return;
            default:
                return;
        }
    }
}
