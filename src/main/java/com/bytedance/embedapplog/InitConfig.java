package com.bytedance.embedapplog;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calsator.download.EventDispatcher;

/**
 * What the app tells the analytics event log at its start: its app id and channel.
 * The other values are unset, so the collectors fall back to what they read from the device.
 */
public final class InitConfig {
    private final String aid;
    private final String channel;
    private int process;

    // Reads the MAC address of the Wi-Fi interface, when the system hands it out.
    private final ISensitiveInfoProvider sensitiveInfoProvider = new ISensitiveInfoProvider() {
        @Override
        public String getMac() {
            Context context = EventDispatcher.getInstance().app;
            if (context == null) {
                return null;
            }
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : null;
        }
    };

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * @return 0 while unknown, 1 in the main process, 2 in another process
     */
    public int getProcess() {
        return process;
    }

    public void setProcess(boolean mainProcess) {
        process = mainProcess ? 1 : 2;
    }

    public ISensitiveInfoProvider getSensitiveInfoProvider() {
        return sensitiveInfoProvider;
    }

    public boolean isPlayEnable() {
        return true;
    }

    public boolean isImeiEnable() {
        return false;
    }

    public String getAppImei() {
        return null;
    }

    public String getAbVersion() {
        return null;
    }

    public String getAbClient() {
        return null;
    }

    public String getAbGroup() {
        return null;
    }

    public String getAbFeature() {
        return null;
    }

    public String getReleaseBuild() {
        return null;
    }

    public String getRegion() {
        return null;
    }

    public String getLanguage() {
        return null;
    }

    public String getAliyunUdid() {
        return null;
    }

    public String getGoogleAid() {
        return null;
    }

    public String getZiJieCloudPkg() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public String getVersionMinor() {
        return null;
    }

    public int getVersionCode() {
        return 0;
    }

    public int getUpdateVersionCode() {
        return 0;
    }

    public int getManifestVersionCode() {
        return 0;
    }

    public String getAppName() {
        return null;
    }

    public String getTweakedChannel() {
        return null;
    }
}
