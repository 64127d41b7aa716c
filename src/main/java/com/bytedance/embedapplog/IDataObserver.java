package com.bytedance.embedapplog;

import org.json.JSONObject;

/**
 * Told when the ids, the remote settings and the A/B config change.
 */
public interface IDataObserver {
    void onIdLoaded(String deviceId, String installId, String ssid);

    void onRemoteIdGet(boolean changed, String oldDeviceId, String newDeviceId, String oldInstallId,
                       String newInstallId, String oldSsid, String newSsid);

    void onRemoteConfigGet(boolean changed, JSONObject config);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);
}
