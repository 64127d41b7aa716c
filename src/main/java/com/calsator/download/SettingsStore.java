/*
 * Resolves settings for a download by layering the task's own JSON, parsed from its DownloadRecord
 * or bound by a caller, over the global settings JSON from AppContext. Keys set to 1 in the global
 * features object make per-task values ignored, and a global flag disables per-task parsing
 * entirely. Instances are found by id through settingsCache, with lastAccessed as a one-entry fast
 * path, and the shared EMPTY stands for tasks without usable settings. The static initializer runs
 * refresh, which the typed getters rely on for a non-null settings.
 */
package com.calsator.download;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadRecord;
import com.ss.android.socialbase.downloader.m.h;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsStore {
    public static JSONObject settings;
    private static JSONObject globalFeatures;
    private static JSONObject localConfig;
    /**
     * Fallback for getBoolean when localConfig lacks the key; null means no flag was set.
     */
    private static Boolean localEnabled;
    private static boolean settingsDisabled;
    /**
     * Read and written without a lock, while every settingsCache access holds the cache's monitor.
     */
    private static SettingsStore lastAccessed;
    private static final h<Integer, SettingsStore> settingsCache = new h<Integer, SettingsStore>(8, 8);
    private static final SettingsStore EMPTY = new SettingsStore(null);
    /**
     * Last id this instance was returned or bound for; one instance can be reached under several
     * ids.
     */
    private int settingsId;
    public final JSONObject config;
    private final JSONObject groupConfig;
    private final Boolean groupEnabled;

    public static void refresh() {
        JSONObject json = AppContext.getSettingsJson();
        // Compares by identity, so a mutated same object is not re-read, and a new object also
        // replaces localConfig, dropping keys added by markOverridden.
        if (settings != json) {
            settings = json;
            settingsDisabled = json.optInt(StringDecoder.decode(""), 0) == 1;
            globalFeatures = json.optJSONObject(StringDecoder.decode(""));
            JSONObject local = json.optJSONObject(StringDecoder.decode(""));
            Boolean localFlag = null;
            if (local != null && local.has(StringDecoder.decode(""))) {
                localFlag = Boolean.valueOf(local.optInt(StringDecoder.decode(""), 0) == 1);
            }
            localConfig = local;
            localEnabled = localFlag;
        }
    }

    private SettingsStore(JSONObject json) {
        this.config = json;
        JSONObject group = null;
        Boolean enabled = null;
        // The group sub-object and its enabled flag are each taken only when their keys are not
        // globally overridden.
        if (json != null && !isOverridden(StringDecoder.decode(""))) {
            group = json.optJSONObject(StringDecoder.decode(""));
            if (group != null && group.has(StringDecoder.decode(""))) {
                if (!isOverridden(StringDecoder.decode(""))) {
                    enabled = Boolean.valueOf(group.optInt(StringDecoder.decode(""), 0) == 1);
                }
            }
        }
        this.groupConfig = group;
        this.groupEnabled = enabled;
    }

    /**
     * Writes key = 1 into localConfig, read by getBoolean after the group layer: with no group
     * match, getBoolean(key, false) then returns true.
     */
    public static void markOverridden(String key) {
        try {
            if (localConfig == null) {
                localConfig = new JSONObject();
            }
            localConfig.put(key, 1);
        } catch (JSONException ignored) {
        }
    }

    public static SettingsStore empty() {
        return EMPTY;
    }

    public static SettingsStore get(int downloadId) {
        return get(downloadId, null);
    }

    @Deprecated
    public static SettingsStore get(DownloadRecord info) {
        if (info == null) {
            return EMPTY;
        }
        return get(info.getId(), info);
    }

    private static SettingsStore get(int downloadId, DownloadRecord info) {
        SettingsStore cached = lastAccessed;
        if (cached != null && cached.settingsId == downloadId) {
            return cached;
        }
        SettingsStore store;
        synchronized (settingsCache) {
            store = settingsCache.get(downloadId);
        }
        // On a miss without a record, the record is fetched from DownloadManager2; disabled
        // settings, no context or no record give EMPTY.
        if (store == null) {
            if (info == null) {
                if (!settingsDisabled) {
                    Context context = AppContext.getContext();
                    if (context != null) {
                        DownloadManager2.getInstance(context);
                        info = DownloadManager2.getTaskInfo(downloadId);
                        if (info != null) {
                            store = parse(info);
                        } else {
                            store = EMPTY;
                        }
                    } else {
                        store = EMPTY;
                    }
                } else {
                    store = EMPTY;
                }
            } else {
                store = parse(info);
            }
            // EMPTY results are cached too, so a record that shows up later is not parsed until
            // remove(id) clears the entry.
            synchronized (settingsCache) {
                settingsCache.put(downloadId, store);
            }
        }
        // For EMPTY this retags the shared instance with the latest id.
        store.settingsId = downloadId;
        lastAccessed = store;
        return store;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        // Order is group key, group flag, local key, local flag, default: group {k:1} gives true,
        // and a group without k but flag false gives false even if localConfig has k.
        if (groupConfig != null && !isOverridden(key)) {
            if (groupConfig.has(key)) {
                return groupConfig.optInt(key, defaultValue ? 1 : 0) == 1;
            }
            if (groupEnabled != null) {
                return groupEnabled;
            }
        }
        if (localConfig != null) {
            if (localConfig.has(key)) {
                return localConfig.optInt(key, defaultValue ? 1 : 0) == 1;
            }
            if (localEnabled != null) {
                return localEnabled;
            }
        }
        return defaultValue;
    }

    public final int getInt(String key, int defaultValue) {
        // A per-task value wins unless its key is globally overridden: config {k:3} over settings
        // {k:5} gives 3, or 5 once globalFeatures has k:1; the other typed getters follow the same
        // rule.
        if (config != null && config.has(key) && !isOverridden(key)) {
            return config.optInt(key, defaultValue);
        }
        return settings.optInt(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        if (config != null && config.has(key) && !isOverridden(key)) {
            return config.optLong(key, defaultValue);
        }
        return settings.optLong(key, defaultValue);
    }

    public final double getDouble(String key, double defaultValue) {
        if (config != null && config.has(key) && !isOverridden(key)) {
            return config.optDouble(key, defaultValue);
        }
        return settings.optDouble(key, defaultValue);
    }

    public final String getString(String key, String defaultValue) {
        if (config != null && config.has(key) && !isOverridden(key)) {
            return config.optString(key, defaultValue);
        }
        return settings.optString(key, defaultValue);
    }

    public final JSONObject getJSONObject(String key) {
        if (config != null && config.has(key) && !isOverridden(key)) {
            return config.optJSONObject(key);
        }
        return settings.optJSONObject(key);
    }

    public final JSONArray getJSONArray(String key) {
        if (config != null && config.has(key) && !isOverridden(key)) {
            return config.optJSONArray(key);
        }
        return settings.optJSONArray(key);
    }

    public static boolean isOverridden(String key) {
        // Only an explicit 1 overrides; an absent object or any other value does not.
        return globalFeatures != null && globalFeatures.optInt(key, 0) == 1;
    }

    public static SettingsStore wrap(JSONObject json) {
        if (json == null || json == settings || settingsDisabled) {
            return EMPTY;
        }
        // Stores match by object identity, not content; a new store is kept only in lastAccessed,
        // not in settingsCache.
        SettingsStore cached = lastAccessed;
        if (cached != null && cached.config == json) {
            return cached;
        }
        synchronized (settingsCache) {
            for (SettingsStore entry : settingsCache.values()) {
                if (entry.config == json) {
                    lastAccessed = entry;
                    return entry;
                }
            }
        }
        SettingsStore store = new SettingsStore(json);
        lastAccessed = store;
        return store;
    }

    public static void bind(int downloadId, JSONObject json) {
        if (json == null || json == settings || settingsDisabled) {
            return;
        }
        // Reuses a store built for the same object and reassigns its id, then caches it under
        // downloadId, so one store may sit under several ids.
        synchronized (settingsCache) {
            SettingsStore store = null;
            SettingsStore cached = lastAccessed;
            if (cached == null || cached.config != json) {
                for (SettingsStore entry : settingsCache.values()) {
                    if (entry.config == json) {
                        store = entry;
                        store.settingsId = downloadId;
                        break;
                    }
                }
                if (store == null) {
                    store = new SettingsStore(json);
                    store.settingsId = downloadId;
                }
                lastAccessed = store;
            } else {
                store = cached;
                cached.settingsId = downloadId;
            }
            settingsCache.put(downloadId, store);
        }
    }

    public static void remove(int downloadId) {
        SettingsStore cached = lastAccessed;
        // Clears the fast path only when it points at this id.
        if (cached != null && cached.settingsId == downloadId) {
            lastAccessed = null;
        }
        synchronized (settingsCache) {
            settingsCache.remove(downloadId);
        }
    }

    private static SettingsStore parse(DownloadRecord info) {
        if (settingsDisabled) {
            return EMPTY;
        }
        try {
            // An empty or unparsable string yields EMPTY; parse errors are only printed.
            String extraJson = info.getSettingsJsonString();
            if (!TextUtils.isEmpty(extraJson)) {
                return new SettingsStore(new JSONObject(extraJson));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return EMPTY;
    }

    static {
        refresh();
    }
}
