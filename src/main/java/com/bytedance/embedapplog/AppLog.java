package com.bytedance.embedapplog;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.bytedance.embedapplog.util.TTEncryptUtils;
import com.calsator.download.CustomEvent;
import com.calsator.download.DeviceInfoStore;
import com.calsator.download.EventCache;
import com.calsator.download.EventDispatcher;
import com.calsator.download.HeaderBuilder;
import com.calsator.download.SessionManager;
import com.calsator.download.SessionTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade of the analytics event log: its start sets up the dispatcher, the header, the session
 * and the event store; then it takes events and hands out what the log's parts share.
 */
public final class AppLog {
    private static final String TAG = "AppLog";

    public static final Map<String, String> sCustomNetParams = new ConcurrentHashMap<>(4);

    private static volatile InitConfig sInitConfig;

    // Tells the log what became of the ids and the remote settings.
    private static final IDataObserver sDataObserver = new IDataObserver() {
        @Override
        public void onIdLoaded(String deviceId, String installId, String ssid) {
            Log.i(TAG, "ids loaded: " + deviceId + " " + installId + " " + ssid);
        }

        @Override
        public void onRemoteIdGet(boolean changed, String oldDeviceId, String newDeviceId, String oldInstallId,
                                  String newInstallId, String oldSsid, String newSsid) {
            Log.i(TAG, "ids registered: " + changed + " " + newDeviceId + " " + newInstallId + " " + newSsid);
        }

        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject config) {
            Log.i(TAG, "settings: " + changed + " " + config);
        }

        @Override
        public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {
            Log.i(TAG, "A/B config: " + changed + " " + abConfig);
        }
    };

    private AppLog() {
    }

    /**
     * Starts the event log once for the application: builds its parts, collects the header on its own thread and
     * records the app's pages from the activity lifecycle.
     */
    public static synchronized void init(Context context, InitConfig config) {
        Application app = (Application) context.getApplicationContext();
        final EventDispatcher dispatcher = EventDispatcher.getInstance();
        if (dispatcher.app == app) {
            return;
        }
        sInitConfig = config;
        dispatcher.app = app;
        dispatcher.config = new DeviceInfoStore(app, config);
        dispatcher.eventStore = new HeaderBuilder(app, dispatcher.config);
        dispatcher.sessionStats = new SessionManager(dispatcher.eventStore, dispatcher.config);
        dispatcher.uploader = new EventCache(app, dispatcher.eventStore, dispatcher.config);
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        // a failure of the log stays on its thread: the thread goes on with the next message
        dispatcher.handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    return dispatcher.handleMessage(msg);
                } catch (Throwable e) {
                    Log.e(TAG, "log message failed", e);
                    return true;
                }
            }
        });
        dispatcher.handler.sendEmptyMessage(1);
        app.registerActivityLifecycleCallbacks(new SessionTracker(null));
    }

    public static InitConfig getInitConfig() {
        return sInitConfig;
    }

    public static IDataObserver getDataObserver() {
        return sDataObserver;
    }

    /**
     * @return the app's own request parameters; the app hands in none
     */
    public static IAppParam getIAppParam() {
        return null;
    }

    /**
     * @return the extra request parameters; the app hands in none
     */
    public static IExtraParams getExtraParams() {
        return null;
    }

    public static void onEventV3(String event, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, params.get(key));
                } catch (JSONException e) {
                    Log.getStackTraceString(e);
                }
            }
        }
        onEventV3(event, json);
    }

    public static void onEventV3(String event, JSONObject params) {
        EventDispatcher.enqueue(new CustomEvent(event, params != null ? params : new JSONObject()));
    }

    public static void flush() {
        EventDispatcher.flushEvents();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getHeaderValue(String key, T fallback) {
        HeaderBuilder header = EventDispatcher.getInstance().eventStore;
        Object value = header != null ? header.header.opt(key) : null;
        return fallback.getClass().isInstance(value) ? (T) value : fallback;
    }

    public static JSONObject getAbConfig() {
        DeviceInfoStore store = EventDispatcher.getInstance().config;
        return store != null ? store.loadHeaderJson() : null;
    }

    public static String getAbConfigVersion() {
        DeviceInfoStore store = EventDispatcher.getInstance().config;
        return store != null ? store.getAbVersion2() : null;
    }

    public static String getAbSDKVersion() {
        HeaderBuilder header = EventDispatcher.getInstance().eventStore;
        return header != null ? header.getExtraValue() : null;
    }

    /**
     * Requests and events are compressed and encrypted before they are sent or stored.
     */
    public static boolean getEncryptAndCompress() {
        return true;
    }

    /**
     * The app is activated on its first session.
     */
    public static boolean getAutoActiveState() {
        return true;
    }

    /**
     * @return the share, in percent, of the sent packs that are counted
     */
    public static int getSuccRate() {
        return 100;
    }

    /**
     * Compresses the text and encrypts it with the native library.
     */
    public static byte[] toEncryptByte(String data) {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        if (!getEncryptAndCompress()) {
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
        try {
            GZIPOutputStream zip = new GZIPOutputStream(out);
            zip.write(bytes);
            zip.close();
        } catch (IOException e) {
            Log.getStackTraceString(e);
            return null;
        }
        byte[] compressed = out.toByteArray();
        return TTEncryptUtils.ؠ(compressed, compressed.length);
    }
}
