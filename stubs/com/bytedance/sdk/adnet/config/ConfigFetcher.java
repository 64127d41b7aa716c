package com.bytedance.sdk.adnet.config;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.adnet.host.HostConfigStore;
import com.bytedance.sdk.adnet.host.HostManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the ad network's host-config server client. It fetches the host configuration
 * (JSON, see HostConfig.fromJson) from the URL in the system property "adsdk.hostconfig.url" and
 * hands it to the HostManager's store. Without that setting there is no server to ask.
 */
public class ConfigFetcher {
    private static final String TAG = "ConfigFetcher";
    private static ConfigFetcher instance;

    public static synchronized ConfigFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigFetcher();
        }
        return instance;
    }

    public void startFetch(boolean networkAvailable) {
        final String url = System.getProperty("adsdk.hostconfig.url");
        if (!networkAvailable || url == null) {
            Log.i(TAG, "no host-config server to ask");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    HostConfigStore store = HostManager.getInstance().getNetConfig();
                    if (store != null) {
                        store.save(new JSONObject(out.toString("UTF-8")));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "host config fetch failed", e);
                }
            }
        }).start();
    }
}
