/*
 * Rewrites request URLs from a host name to a configured replacement, and watches request outcomes
 * to decide when the host configuration should be fetched again. resolveUrl looks up the URL's
 * host in the map held by HostConfigStore and swaps in the mapped value unless that value has
 * collected three or more failures in hostFailCounts. onResponse and onError, both synchronized,
 * count status and network errors across distinct paths and IPs; when all three thresholds from
 * HostConfig are met they post a refresh message and clear the counters. A response header
 * carrying a newer version and timestamp is persisted to SharedPreferences and, for one version
 * value, schedules a forced refresh after a random delay. init supplies the context and creates
 * the config store; until then getConfig returns null and the callbacks do nothing.
 */
package com.bytedance.sdk.adnet.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.config.ConfigFetcher;
import com.bytedance.sdk.adnet.core.RawResponse;
import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.util.AdLogger;
import com.bytedance.sdk.adnet.util.ConnectivityUtils;
import com.calsator.download.StringDecoder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Its onResponse and onError overrides are the DownloadInfo callbacks that feed the error counters
 * and host fail counts kept on this single instance.
 */
public class HostManager implements DownloadInfo {

    /**
     * Message what-code for refresh requests; scheduleRefresh checks for it so at most one refresh
     * is ever queued.
     */
    private static final int MSG_REFRESH = 10000;

    private Context context;
    private HostConfigStore netConfig;
    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static HostManager instance;

    public static synchronized HostManager getInstance() {
        if (instance == null) {
            instance = new HostManager();
        }
        return instance;
    }

    // Network error counters
    private int netErrorCount;
    /**
     * Distinct URL paths and target IPs since the last reset; only the keys matter and every value
     * is 0, so size() counts distinct entries.
     */
    private HashMap<String, Integer> failPaths;
    private HashMap<String, Integer> failIps;

    // HTTP status code error counters
    private int statusErrorCount;
    /**
     * Same key-set use as failPaths and failIps, but for status-code errors.
     */
    private HashMap<String, Integer> statusPaths;
    private HashMap<String, Integer> statusIps;

    /**
     * Last accepted header version and timestamp, loaded by loadCache and replaced only by a
     * header with a strictly larger timestamp.
     */
    private int cachedVersion;
    private long cachedTimestamp;
    /**
     * elapsedRealtime in ms of the last fetch started by doRefresh; because it starts at 0, the
     * first unforced refresh passes only once uptime exceeds the refresh interval.
     */
    private long lastRefreshTime = 0;
    private boolean initialized = false;

    /**
     * When false, the callbacks and applyHeaderConfig return early and the cache is not loaded;
     * set once by init.
     */
    private boolean enabled = true;
    /**
     * Failure count per replacement value (the mapped target, not the original host);
     * bumpHostCount raises it, resetHostCount zeroes it, isHostBlocked treats 3 or more as
     * blocked.
     */
    private Map<String, Integer> hostFailCounts = new HashMap<>();


    /**
     * Clears every count, so isHostBlocked returns false for all hosts until failures build up
     * again.
     */
    public void resetHostFailures() {
        hostFailCounts.clear();
    }

    private HostManager() {

        netErrorCount = 0;
        failPaths = new HashMap<>();
        failIps = new HashMap<>();

        statusErrorCount = 0;
        statusPaths = new HashMap<>();
        statusIps = new HashMap<>();

        cachedVersion = 0;
        cachedTimestamp = 0;
    }

    /**
     * The body runs at most once: later calls return early even with a different context or flag,
     * and synchronization keeps two first calls from both building a HostConfigStore.
     */
    public synchronized void init(Context context, boolean enabledVal) {
        if (initialized) {
            return;
        }

        this.context = context;
        this.enabled = enabledVal;
        this.netConfig = new HostConfigStore(context, enabledVal);

        // With enabledVal false the cached version and timestamp stay 0.
        if (enabledVal) {
            loadCache();
        }

        AdLogger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + enabledVal + StringDecoder.decode("") + cachedVersion
                        + StringDecoder.decode("") + cachedTimestamp);
        initialized = true;
    }

    /**
     * Reads the stored version and timestamp back, defaulting to 0 when absent.
     */
    private void loadCache() {
        SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        cachedVersion = sp.getInt(StringDecoder.decode(""), 0);
        cachedTimestamp = sp.getLong(StringDecoder.decode(""), 0);
    }

    /**
     * Null before init, since netConfig is only created there; callers treat null as no
     * configuration and skip their work.
     */
    public HostConfig getConfig() {
        if (netConfig != null) {
            return netConfig.getConfig();
        }
        return null;
    }

    /**
     * Map from original host to its replacement; null when there is no config.
     */
    public Map<String, String> getHostMap() {
        HostConfig config = getConfig();
        if (config != null) {
            return config.hostMap;
        }
        return null;
    }

    public HostConfigStore getNetConfig() {
        return netConfig;
    }

    public String resolveUrl(String originalURL) {
        if (TextUtils.isEmpty(originalURL)) {
            return originalURL;
        }
        // A URL containing any of these three decoded markers is never rewritten.
        if (originalURL.contains(StringDecoder.decode(""))) {
            return originalURL;
        }
        if (originalURL.contains(StringDecoder.decode(""))) {
            return originalURL;
        }
        if (originalURL.contains(StringDecoder.decode(""))) {
            return originalURL;
        }

        URL url = null;
        String scheme = null;
        String host = null;
        // A malformed URL leaves scheme null, so the scheme check below returns the input.
        try {
            url = new URL(originalURL);
            scheme = url.getProtocol();
            host = url.getHost();
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        if (TextUtils.isEmpty(scheme)
                || !(StringDecoder.decode("").equals(scheme) || StringDecoder.decode("").equals(scheme))) {
            return originalURL;
        }
        if (TextUtils.isEmpty(host)) {
            return originalURL;
        }
        // Checked before the map lookup: once the mapped target has failed 3 or more times,
        // requests go to the original host again.
        if (isHostBlocked(host)) {
            AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + host);
            return originalURL;
        }
        Map<String, String> hostMap = getHostMap();
        // Host has no mapped replacement
        if (hostMap == null || !hostMap.containsKey(host)) {
            AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + host);
            return originalURL;
        }

        String ipStr = hostMap.get(host);
        if (TextUtils.isEmpty(ipStr)) {
            return originalURL;
        }

        AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + originalURL);

        // Only the leading scheme-and-host prefix is swapped, so the host name appearing later in
        // the path or query is kept; a URL not starting with that exact prefix is returned as is.
        String originalPrefix = scheme + StringDecoder.decode("") + host;
        String newPrefix = scheme + StringDecoder.decode("") + ipStr;
        if (originalURL.startsWith(originalPrefix)) {
            originalURL = originalURL.replaceFirst(originalPrefix, newPrefix);
        }
        AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + originalURL);
        return originalURL;
    }


    @Override
    public synchronized void onResponse(Request request, RawResponse response) {
        if (request == null || response == null) {
            return;
        }
        if (!enabled) {
            return;
        }
        // Errors while offline are not counted, so a lost connection alone does not lead to a
        // refresh.
        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            return;
        }

        URL url = null;
        try {
            url = new URL(request.getUrl());
        } catch (Exception ignore) {
        }
        if (url == null) {
            return;
        }
        String scheme = url.getProtocol();
        String host = url.getHost();
        String path = url.getPath();

        // An empty IP returns below, so only requests that report an IP address are counted.
        String targetIp = request.getIpAddrStr();
        int code = (int) response.statusCode;

        if (!StringDecoder.decode("").equals(scheme) && !StringDecoder.decode("").equals(scheme)) {
            return;
        }
        if (TextUtils.isEmpty(targetIp)) {
            return;
        }

        AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + scheme + StringDecoder.decode("") + host
                + StringDecoder.decode("") + targetIp
                + StringDecoder.decode("") + code);

        HostConfig config = getConfig();
        // The header is read before the status code is examined, so error responses can update the
        // cached version too.
        if (config != null && config.checkHeaderVersion) {
            applyHeaderConfig(response, host);
        }
        if (config == null) {
            return;
        }

        AdLogger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + scheme + StringDecoder.decode("") + host
                        + StringDecoder.decode("") + targetIp
                        + StringDecoder.decode("") + code
                        + "" + netErrorCount
                        + StringDecoder.decode("") + failPaths.size()
                        + StringDecoder.decode("") + failIps.size()
                        + "" + statusErrorCount
                        + StringDecoder.decode("") + statusPaths.size()
                        + StringDecoder.decode("") + statusIps.size());

        // A non-positive code neither counts as an error nor resets anything.
        if (code <= 0) {
            return;
        }

        // A success resets both error kinds, so thresholds only fire on errors with no success in
        // between.
        if (isSuccessCode(code)) {
            // Reset error counters
            if (netErrorCount > 0 || statusErrorCount > 0) {
                resetErrorCounts();
            }
            resetHostCount(host);
            return;
        } else if (isCodeListed(code)) {
            return;
        }

        // Count this status error
        statusErrorCount++;
        // Paths and IPs are stored as keys, so repeating the same path or IP adds nothing to the
        // size checks.
        statusPaths.put(path, 0);
        statusIps.put(targetIp, 0);

        // All three must hold. Example: with thresholds 3, 2 and 2, errors on /a via ip1, /b via
        // ip2 and /a via ip1 give count 3, 2 paths and 2 IPs, so a refresh is posted; three errors
        // all on /a stay below the path threshold.
        if (statusErrorCount >= config.statusErrorThreshold
                && statusPaths.size() >= config.statusErrorPathThreshold
                && statusIps.size() >= config.statusErrorIpThreshold) {

            AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + scheme + StringDecoder.decode("") + host
                    + StringDecoder.decode("") + targetIp
                    + StringDecoder.decode("") + code);

            // Unforced and immediate; doRefresh may still skip it if the last fetch was within the
            // refresh interval.
            scheduleRefresh(false, 0);

            // Clearing after posting means the next trigger needs a full new set of errors; it
            // also clears the network-error counters.
            resetErrorCounts();
        }
        // Runs for every counted error, whether or not the threshold fired.
        bumpHostCount(host);
    }

    /**
     * Counts only a host that is one of the map's replacement values, which is the host a
     * rewritten URL carries; original host names are not counted.
     */
    private void bumpHostCount(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        Map<String, String> hostMap = getHostMap();
        if (hostMap != null && hostMap.containsValue(host)) {
            if (hostFailCounts.get(host) == null) {
                hostFailCounts.put(host, 1);
            } else {
                int blockCount = hostFailCounts.get(host);
                hostFailCounts.put(host, blockCount + 1);
            }
        }
    }

    /**
     * Zeroes rather than removes, and only for hosts already tracked, so untracked hosts never get
     * entries here.
     */
    private void resetHostCount(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (!hostFailCounts.containsKey(host)) {
            return;
        }
        hostFailCounts.put(host, 0);
    }

    private boolean isHostBlocked(String host) {
        Map<String, String> hostMap = getHostMap();
        if (hostMap == null) {
            return false;
        }
        String blockHost = hostMap.get(host);
        if (TextUtils.isEmpty(blockHost) || hostFailCounts.get(blockHost) == null) {
            return false;
        }
        int failCount = hostFailCounts.get(blockHost);
        if (failCount >= 3) {
            AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + host);
            return true;
        }
        return false;
    }

    @Override
    public synchronized void onError(Request request, java.lang.Exception exception) {
        if (request == null || exception == null) {
            return;
        }
        if (!enabled) {
            return;
        }
        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            return;
        }

        URL url = null;
        try {
            url = new URL(request.getUrl());
        } catch (Exception ignore) {
        }
        if (url == null) {
            return;
        }
        String scheme = url.getProtocol();
        String host = url.getHost();
        String path = url.getPath();
        String targetIp = request.getIpAddrStr();

        // Lowercased stack trace, used here only in the log line.
        String errorStack = stackTraceOf(exception);

        if (!StringDecoder.decode("").equals(scheme) && !StringDecoder.decode("").equals(scheme)) {
            return;
        }

        HostConfig config = getConfig();
        if (config == null) {
            return;
        }

        AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + scheme + StringDecoder.decode("") + host
                + StringDecoder.decode("") + targetIp
                + StringDecoder.decode("") + errorStack
                + "" + netErrorCount
                + StringDecoder.decode("") + failPaths.size()
                + StringDecoder.decode("") + failIps.size()
                + "" + statusErrorCount
                + StringDecoder.decode("") + statusPaths.size()
                + StringDecoder.decode("") + statusIps.size());


        netErrorCount++;

        failPaths.put(path, 0);
        failIps.put(targetIp, 0);

        // Same three-way test as for status errors, using the network thresholds from HostConfig.
        if (netErrorCount >= config.netErrorThreshold
                && failPaths.size() >= config.netErrorPathThreshold
                && failIps.size() >= config.netErrorIpThreshold) {

            AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + scheme + StringDecoder.decode("") + host
                    + StringDecoder.decode("") + targetIp);

            scheduleRefresh(false, 0);

            resetErrorCounts();
        }
        bumpHostCount(host);
    }

    /**
     * Expects a header with exactly two parts, version then timestamp, and keeps them only if the
     * timestamp beats the cached one. A parse failure leaves timestamp at 0, which is not above a
     * cached timestamp of 0 or more, so nothing is stored.
     */
    private void applyHeaderConfig(RawResponse response, String host) {
        if (response == null) {
            return;
        }
        if (!enabled) {
            return;
        }

        String headerStr = response.getHeader(StringDecoder.decode(""), (String) null);
        if (TextUtils.isEmpty(headerStr)) {
            AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + host);
            return;
        }

        String[] values = headerStr.split(StringDecoder.decode(""));
        if (values == null || values.length != 2) {
            AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + host);
            return;
        }

        int version = 0;
        long timestamp = 0;
        try {
            version = Integer.parseInt(values[0]);
            timestamp = Long.parseLong(values[1]);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + host);
        }

        AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + cachedVersion
                + StringDecoder.decode("") + cachedTimestamp
                + StringDecoder.decode("") + version
                + StringDecoder.decode("") + timestamp
                + "" + host);

        // Strictly newer only: an equal timestamp is ignored even with a different version.
        if (timestamp <= cachedTimestamp) {
            return;
        }

        cachedVersion = version;
        cachedTimestamp = timestamp;
        // The in-memory fields are already updated, so later comparisons use the new values while
        // apply() writes in the background.
        SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        sp.edit()
                .putInt(StringDecoder.decode(""), version)
                .putLong(StringDecoder.decode(""), timestamp)
                .apply();

        // Only the exact version 10000 triggers a forced refresh; any other accepted version is
        // just stored.
        if (cachedVersion == 10000) {
            HostConfig config = getConfig();
            if (config == null) {
                return;
            }
            // nextInt(max) yields 0 to max-1 seconds, so a maximum of 30 gives a delay of 0 to
            // 29000 ms; a maximum of 0 or less means no delay.
            Random ran = new Random(System.currentTimeMillis());
            long delay = 0;
            if (config.maxRefreshDelaySeconds > 0) {
                delay = ran.nextInt(config.maxRefreshDelaySeconds) * 1000L;
            }

            AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + delay + "" + host);
            scheduleRefresh(true, delay);
        }
    }

    /**
     * Drops the call if a refresh message is already queued, so it cannot change the delay or
     * forced flag of the pending one.
     */
    private void scheduleRefresh(boolean needWait, long delay) {
        boolean exist = handler.hasMessages(MSG_REFRESH);
        if (exist) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = MSG_REFRESH;
        // arg1 carries the forced flag to handleMessage, where nonzero means needWait.
        msg.arg1 = needWait ? 1 : 0;
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * Bound to the main looper, so doRefresh and its interval check run on the main thread one
     * message at a time.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                boolean needWait = msg.arg1 != 0;
                doRefresh(needWait);
            }
        }
    };

    /**
     * needWait true, from applyHeaderConfig, skips the interval check. Otherwise a fetch runs only
     * after refreshIntervalSeconds: with 600 s and the last fetch at 1,000,000 ms, a call at
     * 1,300,000 ms is skipped since 1,600,000 > 1,300,000.
     */
    private void doRefresh(boolean needWait) {
        HostConfig config = getConfig();
        if (config == null) {
            return;
        }
        AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + needWait);
        long now = SystemClock.elapsedRealtime();
        if (!needWait && lastRefreshTime + config.refreshIntervalSeconds * 1000L > now) {
            AdLogger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // Recorded before starting the fetch, so the interval counts from when the fetch was
        // started.
        lastRefreshTime = now;
        ConfigFetcher.getInstance(context)
                .startFetch(ConnectivityUtils.isNetworkAvailable(context));
    }

    /**
     * Clears both error kinds together; called after a success or after posting a refresh.
     */
    private void resetErrorCounts() {
        AdLogger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        netErrorCount = 0;
        failPaths.clear();
        failIps.clear();

        statusErrorCount = 0;
        statusPaths.clear();
        statusIps.clear();
    }

    /**
     * Renders the full stack trace, including any causes, into one string.
     */
    private String stackTraceOf(java.lang.Exception exception) {
        StringWriter sw = new StringWriter();
        exception.printStackTrace(new PrintWriter(sw));
        String s = sw.toString();
        return s.toLowerCase();
    }

    /**
     * True means the code is neither counted nor used to reset. ignoredStatusCodes is searched as
     * plain text, so a list such as "404,503" matches 503 by substring.
     */
    private boolean isCodeListed(int code) {
        // Codes outside 100..999 are always treated as listed
        if (code < 100 || code >= 1000) {
            return true;
        }
        HostConfig config = getConfig();
        return config != null &&
                !TextUtils.isEmpty(config.ignoredStatusCodes)
                && config.ignoredStatusCodes.contains(String.valueOf(code));
    }

    private boolean isSuccessCode(int code) {
        // 2XX,3XX
        return code >= 200 && code < 400;
    }
}
