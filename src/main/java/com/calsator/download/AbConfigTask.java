/*
 * Periodically fetches the remote A/B test configuration and stores it. It only sends a request
 * once the header provider reports a non-zero ID state and a valid header. A successful response
 * is merged into AppLog's current config and reported to AppLog's data observer. The raw JSON is
 * also cached in the provider store's remote preferences, and the fetch time is recorded.
 * TimedTask.computeDelay drives the task: nextRunTime says when it is next due, and a false return
 * from fetch makes the base class wait through the slow retry intervals.
 */
package com.calsator.download;

import android.app.Application;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取ABTest配置信息的任务。
 * The task of pulling ABTest configuration information.
 */
final class AbConfigTask extends TimedTask {
    private final HeaderBuilder provider;
    private final DeviceInfoStore store;
    /**
     * Starts at 0, so before the first success nextRunTime is a few minutes after the epoch, far
     * in the past, and the task is due at once.
     */
    private long lastFetchTime;

    AbConfigTask(@NonNull Application appContext, @NonNull HeaderBuilder idProvider, @NonNull DeviceInfoStore deviceInfoStore) {
        super(appContext);
        this.provider = idProvider;
        this.store = deviceInfoStore;
    }

    @Override
    final long nextRunTime() {
        // Reads the interval in milliseconds from idPrefs. A missing value reads as 0 and is then
        // raised to the 10-minute floor.
        long timeInterval = store.idPrefs.getLong(StringDecryptor.decrypt("NEhMTyBeG0wuIUlQdTpEME85I0tU"), 0L);
        // Any stored value below 600,000 ms, including 0 or a negative one, is clamped. For
        // example, a stored 300,000 becomes 600,000, so the task is next due at lastFetchTime +
        // 600,000.
        if (timeInterval < 10 * 60 * 1000L) {
            // 最短的拉取间隔 10 分钟。
            timeInterval = 10 * 60 * 1000L;
        }
        return lastFetchTime + timeInterval;
    }

    @Override
    final long[] retryIntervals() {
        return RegisterTask.RETRY_INTERVALS_SLOW;
    }

    @Override
    final boolean fetch() throws JSONException {
        JSONObject header = provider.getValidHeader();
        // If the ID state is 0 or the header is null, the method falls through and returns false,
        // so the base class schedules a retry.
        if (provider.getIdState() != 0 && header != null) {
            // One timestamp is taken before the request and used both as a request parameter and
            // as lastFetchTime, so the interval is measured from the start of the request.
            long time = System.currentTimeMillis();
            JSONObject params = new JSONObject();
            params.put(StringDecryptor.decrypt("PU9ZTjZY"), provider.getValidHeader());
            params.put(StringDecryptor.decrypt("OEtfQzB1MEss"), StringDecryptor.decrypt("JllnSyNaG0YkMg=="));
            params.put(StringDecryptor.decrypt("Ck1dRAxeLUcu"), time);

            JSONObject data = NetworkUtils.fetchResult(EventUrlBuilder.buildUrl(context, provider.getValidHeader(), NetworkUtils.getUriConfig().getABConfigUri(), AppLog.getIAppParam()), params);
            // A null result counts as a failed request and leads to the false return below.
            if (data != null) {
                JSONObject originalABConfig = AppLog.getAbConfig();
                // The fetched object is merged into the config AppLog currently holds. The
                // observer receives the negated merge result along with the raw response.
                boolean changeFlag = !CommonUtils.mergeJson(originalABConfig, data);
                AppLog.getDataObserver().onRemoteAbConfigGet(changeFlag, data);
                if (DebugLog.enabled) {
                    new StringBuilder().append(StringDecryptor.decrypt("Mk9MazFpK0QtPE0Y")).append(data);
                    DebugLog.print();
                }
                DeviceInfoStore headerStore = provider.store;
                new StringBuilder().append(StringDecryptor.decrypt("Jk9MazFpK0QtPE0UCg==")).append(data.toString());
                DebugLog.print();
                // 缓存新配置并清除旧的缓存对象
                headerStore.remotePrefs.edit().putString(StringDecryptor.decrypt("NEhnSTxEIkMsIFhd"), data.toString()).apply();
                headerStore.cachedJson = null;
                provider.retainValidIds(data);
                // Set only on success, so failures never move nextRunTime forward; the retry
                // intervals alone space them out.
                lastFetchTime = time;
                return true;
            }
        }
        return false;
    }

    @Override
    final String tag() {
        return StringDecryptor.decrypt("NEg=");
    }

    @Override
    final boolean isEnabled() {
        // Because this returns true, computeDelay also waits for a device ID before the task runs.
        return true;
    }
}
