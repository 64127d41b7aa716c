package com.calsator.download;

import static com.calsator.download.DebugLog.DEBUG;
import static com.calsator.download.StringDecryptor.decrypt;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.embedapplog.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过一组参数收集器构建 header JSON，并维护其中的 ID 字段。
 */
public final class HeaderBuilder {

    private static final String[] requiredKeys = {
            decrypt(""),
            decrypt(""),
            decrypt("")
    };

    private final android.content.Context context;
    public final DeviceInfoStore store;
    private final android.content.SharedPreferences prefs;

    private final ArrayList<ParamCollector> collectors = new ArrayList<>(32);
    private int retryCount = 0;
    @NonNull
    public JSONObject header;
    private boolean valid;

    public HeaderBuilder(android.content.Context context, DeviceInfoStore store) {
        this.context = context;
        this.store = store;
        this.prefs = store.idPrefs;
        this.header = new JSONObject();
        JsonHelper.restore(context, prefs);
    }

    /**
     * 只有 header 有效时才返回，否则返回 null。
     */
    @Nullable
    public final JSONObject getValidHeader() {
        return valid ? header : null;
    }

    /**
     * 返回有效的 header，其中的子对象被替换为编码后的字符串；header 无效时返回 null。
     */
    @Nullable
    public final JSONObject getHeaderWithEncodedId() {
        final JSONObject header = getValidHeader();
        if (header != null) {
            try {
                String s = JsonHelper.encode(header.optJSONObject(decrypt("")));
                if (!TextUtils.isEmpty(s)) {
                    final JSONObject result = new JSONObject();
                    CommonUtils.mergeJson(result, header);
                    result.put(decrypt(""), s);
                    return result;
                }
            } catch (Exception e) {
                DebugLog.logError();
            }
        }
        return header;
    }

    public final int getAppIdWithRetry() {
        int appId = -1;
        if (this.valid) {
            appId = this.header.optInt(decrypt(""), -1);
        }
        int retry = 0;
        while (retry < 3 && appId == -1) {
            retry++;
            collectHeader();
            if (this.valid) {
                appId = this.header.optInt(decrypt(""), -1);
            }
        }
        return appId;
    }

    public final String getDeviceIdWithRetry() {
        String result = null;
        if (this.valid) {
            result = this.header.optString(decrypt(""), null);
        }
        int retry = 0;
        while (retry < 3 && result == null) {
            retry++;
            collectHeader();
            if (this.valid) {
                result = this.header.optString(decrypt(""), null);
            }
        }
        return result;
    }

    /**
     * 收集一次参数。收集之前会初始化收集器，因此可以重复该步骤。
     *
     * @return header 是否有效
     */
    public final boolean collectHeader() {
        // <editor-fold desc="初始化参数收集器">
        synchronized (collectors) {
            if (collectors.size() == 0) {
                collectors.add(new DeviceInfoCollector2());
                collectors.add(new DeviceIdCollector(context));
                collectors.add(new AppInfoCollector(context, store));
                collectors.add(new DisplayInfoCollector(context));
                collectors.add(new LocaleTimeZoneCollector(context));
                collectors.add(new MacAddressCollector(context, store));
                collectors.add(new SerialNumberCollector(context));
                collectors.add(new DeviceIdCollector2(context));
                collectors.add(new SystemInfoCollector(context, store));
                collectors.add(new RomInfoCollector());
                collectors.add(new PrefsJsonAppender(store));
                collectors.add(new SignatureJsonAppender(context));
                collectors.add(new SimCountryJsonAppender(context));
                collectors.add(new TelephonyInfoCollector(context, store));
                collectors.add(new AbParamCollector(context, store));
                collectors.add(new SharedPrefsCollector(context, store));
                collectors.add(new PropertyCollector(store));
            }
        }
        // </editor-fold>

        final JSONObject header = this.header;
        final JSONObject newHeader = new JSONObject();
        CommonUtils.mergeJson(newHeader, header);
        boolean newValid = true;
        int errorCount = 0;
        int maybeFailCount = 0;
        for (final ParamCollector collector : collectors) {
            boolean shouldCollect = true;
            if (collector.enabled && !collector.encrypted) {
                // 已收集过的参数只在非主进程且 done 时重新收集
                shouldCollect = !store.isMainProcess() && collector.done;
                if (DEBUG) {
                    new StringBuilder().append(decrypt("")).append(collector).append(" ")
                            .append(shouldCollect);
                    DebugLog.log();
                }
            }
            if (shouldCollect) {
                try {
                    collector.enabled = collector.collect(newHeader);
                } catch (JSONException e) {
                    DebugLog.logError();
                } catch (SecurityException e) {
                    if (!collector.allowEmpty) {
                        maybeFailCount++;
                        new StringBuilder().append(decrypt("")).append(retryCount);
                        DebugLog.logWarning();
                        if (!collector.enabled) {
                            if (retryCount > 10) {
                                collector.enabled = true;
                            }
                        }
                    }
                }
                if (!collector.enabled && !collector.allowEmpty) {
                    errorCount++;
                }
            }
            newValid &= collector.enabled || collector.allowEmpty;
        }
        if (newValid) {
            for (String key : requiredKeys) {
                newValid &= !TextUtils.isEmpty(newHeader.optString(key));
            }
            String abConfig = newHeader.optString(decrypt(""), null);
            if (!TextUtils.isEmpty(abConfig)) {
                try {
                    newHeader.put(decrypt(""), abConfig);
                } catch (JSONException e) {
                    // ignore
                }
            }
        }
        this.header = newHeader;
        this.valid = newValid;

        if (DEBUG) {
            new StringBuilder().append(decrypt(""))
                    .append(valid)
                    .append(decrypt("")).append(retryCount)
                    .append(decrypt("")).append(this.header.toString());
            DebugLog.log();
        } else {
            new StringBuilder().append(decrypt(""))
                    .append(valid)
                    .append(decrypt("")).append(retryCount);
            DebugLog.logInfo();
        }

        if (maybeFailCount > 0 && maybeFailCount == errorCount) {
            retryCount++;
            if (getIdState() != 0) {
                retryCount += 10;
            }
        }
        if (valid) {
            AppLog.getDataObserver().onIdLoaded(getUdid(), getInstallId(), getUid());
        }
        return valid;
    }

    public final synchronized void retainValidIds(final JSONObject s) {
        if (s == null) {
            decrypt("");
            DebugLog.logWarning();
            return;
        }

        final String oldIdsStr = header.optString(decrypt(""));
        if (!TextUtils.isEmpty(oldIdsStr)) {
            String[] oldIds = oldIdsStr.split(decrypt(""));
            final Set<String> oldIdSet = new HashSet<>();
            for (String oldId : oldIds) {
                if (!TextUtils.isEmpty(oldId)) {
                    oldIdSet.add(oldId);
                }
            }

            final Iterator<String> keys = s.keys();
            final Set<String> newIdSet = new HashSet<>();
            while (keys.hasNext()) {
                final Object key = keys.next();
                if (key instanceof String) {
                    String k = (String) key;
                    if (!TextUtils.isEmpty(k)) {
                        try {
                            JSONObject sub = s.getJSONObject(k);
                            String param = sub.optString(decrypt(""));
                            newIdSet.add(param);
                        } catch (JSONException e) {
                            DebugLog.logError();
                        }
                    }
                }
            }

            oldIdSet.retainAll(newIdSet);
            setHeaderValue(decrypt(""), joinSet(oldIdSet));
        }

    }

    private static String joinSet(Set<String> stringSet) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> stringIterator = stringSet.iterator();
        while (stringIterator.hasNext()) {
            builder.append(stringIterator.next());
            if (stringIterator.hasNext()) {
                builder.append(decrypt(""));
            }
        }
        return builder.toString();
    }

    public final String getExtraValue() {
        return header.optString(decrypt(""), "");
    }

    public final String getUdid() {
        return header.optString(decrypt(""), "");
    }

    public final String getInstallId() {
        return header.optString(decrypt(""), "");
    }

    public final String getUid() {
        return header.optString(decrypt(""), "");
    }

    /**
     * 更新指定数据。
     *
     * @param name  字段名
     * @param value 新的字段值
     * @return 是否更改了该字段
     */
    public final boolean setHeaderValue(String name, Object value) {
        final Object originalValue = header.opt(name);
        boolean changed = false;
        if ((value != null && !value.equals(originalValue))
                || (value == null && originalValue != null)) {
            synchronized (this) {
                // 复制对象后再修改
                try {
                    JSONObject oldHeader = header;
                    final JSONObject newHeader = new JSONObject();
                    CommonUtils.mergeJson(newHeader, oldHeader);
                    newHeader.put(name, value);
                    header = newHeader;
                } catch (JSONException e) {
                    DebugLog.logError();
                }
                changed = true;
            }
        }
        new StringBuilder().append(decrypt("")).append(name)
                .append(decrypt("")).append(originalValue)
                .append(decrypt("")).append(value);
        DebugLog.log();
        return changed;
    }

    static void putIfNotEmpty(final JSONObject header, final String name, final String value)
            throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            header.put(name, value);
        }
    }

    static boolean isValidUuidLike(final String value) {
        final int length = value != null ? value.length() : 0;
        if (length < 13 || length > 128) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            final char c = value.charAt(i);
            if ((c >= '0' && c <= '9')
                    || (c >= 'a' && c <= 'f')
                    || (c >= 'A' && c <= 'F')
                    || (c == '-')) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean isNonZeroId(String s) {
        boolean result = false;
        if (!TextUtils.isEmpty(s)) {
            if (!decrypt("").equalsIgnoreCase(s)
                    && !decrypt("").equalsIgnoreCase(s)) {
                boolean isZero = true;
                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    if (ch != '0') {
                        isZero = false;
                        break;
                    }
                }
                result = !isZero;
            }
        }
        return result;
    }

    public final int getIdState() {
        final String oldDeviceId = header.optString(decrypt(""), "");
        final String oldInstallId = header.optString(decrypt(""), "");
        if (isNonZeroId(oldDeviceId)) {
            int snapshotHash = prefs.getInt(decrypt(""), 0);
            int headerHash = header.optInt(decrypt(""), -1);
            return snapshotHash == headerHash ? 1 : 2;
        }
        return 0;
    }

    public final boolean saveRemoteIds(JSONObject reg, String newDeviceId,
                                       String newInstallId, String newUid) {
        if (DEBUG) {
            new StringBuilder().append(decrypt(""))
                    .append(newDeviceId).append(decrypt(""))
                    .append(newInstallId).append(decrypt(""))
                    .append(newUid).append(decrypt(""))
                    .append(reg);
            DebugLog.log();
        }
        final boolean newDeviceIdOK = isNonZeroId(newDeviceId);
        final boolean newInstallIdOK = isNonZeroId(newInstallId);
        // 在一个事务中更新
        try {
            final boolean newUidOK = isNonZeroId(newUid);
            int oldSnapshotId = prefs.getInt(decrypt(""), 0);
            int newHeaderId = header.optInt(decrypt(""), 0);
            SharedPreferences.Editor e = prefs.edit();
            if (oldSnapshotId != newHeaderId) {
                e.putInt(decrypt(""), newHeaderId);
            }
            if (newDeviceIdOK) {
                final long newTimestamp = System.currentTimeMillis();
                e.putLong(decrypt(""), newTimestamp);
                setHeaderValue(decrypt(""), newTimestamp);
            } else if (!newDeviceIdOK) {
                final JSONObject ev_reg_err = new JSONObject();
                ev_reg_err.put(decrypt(""), reg);
                AppLog.onEventV3(decrypt(""), ev_reg_err);
            }

            final String oldDeviceId = header.optString(decrypt(""), "");
            boolean deviceIdChanged = false;
            if (newDeviceIdOK && setHeaderValue(decrypt(""), newDeviceId)) {
                e.putString(decrypt(""), newDeviceId);
                deviceIdChanged = true;
            }
            final String oldInstallId = header.optString(decrypt(""), "");
            if (newInstallIdOK && setHeaderValue(decrypt(""), newInstallId)) {
                e.putString(decrypt(""), newInstallId);
                deviceIdChanged = true;
            }
            final String oldUid = header.optString(decrypt(""), "");
            if (newUidOK && setHeaderValue(decrypt(""), newUid)) {
                e.putString(decrypt(""), newUid);
                deviceIdChanged = true;
            }

            AppLog.getDataObserver().onRemoteIdGet(deviceIdChanged, oldDeviceId, newDeviceId, oldInstallId,
                    newInstallId, oldUid, newUid);

            e.apply();
        } catch (JSONException e) {
            DebugLog.logError();
        }
        return newDeviceIdOK && newInstallIdOK;
    }

    public final synchronized void appendIdToList(final String id) {
        String old = header.optString(decrypt(""));
        if (!TextUtils.isEmpty(old)) {
            final String[] idParts = old.split(decrypt(""));
            for (String idPart : idParts) {
                if (!TextUtils.isEmpty(idPart) && idPart.equals(id)) {
                    if (DEBUG) {
                        new StringBuilder().append(decrypt("")).append(old);
                        DebugLog.log();
                    }
                    return;// 相同
                }
            }
            // 追加到尾部
            old = old + decrypt("") + id;
        } else {
            old = id;
        }
        setHeaderValue(decrypt(""), old);
        store.remotePrefs.edit().putString(decrypt(""), old).apply();
        if (DEBUG) {
            new StringBuilder().append(decrypt("")).append(old);
            DebugLog.log();
        }
    }
}
