package com.bytedance.sdk.adnet.host;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The host configuration that the config server hands out: which host to reach under which IP,
 * and after how many errors (over how many paths and IPs) the configuration is fetched again.
 */
public class HostConfig {
    public Map<String, String> hostMap = new HashMap<>();
    public boolean checkHeaderVersion;
    public int statusErrorThreshold = 3;
    public int statusErrorPathThreshold = 2;
    public int statusErrorIpThreshold = 1;
    public int netErrorThreshold = 3;
    public int netErrorPathThreshold = 2;
    public int netErrorIpThreshold = 1;
    public int maxRefreshDelaySeconds = 60;
    public int refreshIntervalSeconds = 60;
    public String ignoredStatusCodes;

    public static HostConfig fromJson(JSONObject json) {
        HostConfig config = new HostConfig();
        JSONObject hosts = json.optJSONObject("hosts");
        if (hosts != null) {
            Iterator<String> keys = hosts.keys();
            while (keys.hasNext()) {
                String host = keys.next();
                config.hostMap.put(host, hosts.optString(host));
            }
        }
        config.checkHeaderVersion = json.optBoolean("check_header_version", config.checkHeaderVersion);
        config.statusErrorThreshold = json.optInt("status_errors", config.statusErrorThreshold);
        config.statusErrorPathThreshold = json.optInt("status_error_paths", config.statusErrorPathThreshold);
        config.statusErrorIpThreshold = json.optInt("status_error_ips", config.statusErrorIpThreshold);
        config.netErrorThreshold = json.optInt("net_errors", config.netErrorThreshold);
        config.netErrorPathThreshold = json.optInt("net_error_paths", config.netErrorPathThreshold);
        config.netErrorIpThreshold = json.optInt("net_error_ips", config.netErrorIpThreshold);
        config.maxRefreshDelaySeconds = json.optInt("max_refresh_delay", config.maxRefreshDelaySeconds);
        config.refreshIntervalSeconds = json.optInt("refresh_interval", config.refreshIntervalSeconds);
        config.ignoredStatusCodes = json.optString("ignored_status_codes", null);
        return config;
    }
}
