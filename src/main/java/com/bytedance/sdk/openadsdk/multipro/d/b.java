/*
 * Stores typed values in SharedPreferences files and keeps an in-memory copy by file name and key.
 * The copy sits behind a SoftReference, so the collector may drop it all at any time. A write
 * skips the editor when the cached value already equals the new one, otherwise it applies the
 * change and refreshes the cache. A string read returns the cached value when present; otherwise
 * it loads the value from the file by a requested type name and caches it. Removing a key or
 * clearing a file updates both the file and the cache, and an empty file name maps to one decoded
 * default name throughout.
 */
package com.bytedance.sdk.openadsdk.multipro.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class b {
    /**
     * The outer map is keyed by file name and the inner maps by key. Because the whole structure
     * may be reclaimed, every reader checks get() for null.
     */
    private static SoftReference<ConcurrentHashMap<String, Map<String, Object>>> a;

    private static SharedPreferences c(Context context, String name) {
        if (context == null) {
            return null;
        }
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(a(name), 0);
    }

    private static String a(String name) {
        return TextUtils.isEmpty(name) ? StringDecryptor.decode("") : name;
    }

    private static Object a(String name, String key) {
        Map<String, Object> map;
        ConcurrentHashMap<String, Map<String, Object>> all;
        SoftReference<ConcurrentHashMap<String, Map<String, Object>>> softReference = a;
        // A null at any level (cache reclaimed, file never cached, key absent) returns null, which
        // callers treat as a cache miss.
        if (softReference == null || (all = softReference.get()) == null || (map = all.get(a(name))) == null) {
            return null;
        }
        return map.get(key);
    }

    private static void a(String name, String key, Object value) {
        // Rebuilds the cache when it was never created or has been reclaimed; earlier entries are
        // then gone and get reloaded from disk on the next read.
        if (a == null || a.get() == null) {
            a = new SoftReference<>(new ConcurrentHashMap());
        }
        String fileName = a(name);
        ConcurrentHashMap<String, Map<String, Object>> concurrentHashMap = a.get();
        // Inner maps are plain HashMaps. Both callers of this method are synchronized methods of
        // this class.
        if (concurrentHashMap.get(fileName) == null) {
            concurrentHashMap.put(fileName, new HashMap());
        }
        concurrentHashMap.get(fileName).put(key, value);
    }

    private static void b(String name) {
        Map<String, Object> map;
        SoftReference<ConcurrentHashMap<String, Map<String, Object>>> softReference = a;
        if (softReference == null || softReference.get() == null || (map = a.get().get(a(name))) == null) {
            return;
        }
        map.clear();
    }

    static synchronized <T> void a(Context context, String name, String key, T value) {
        synchronized (b.class) {
            SharedPreferences prefs = c(context, name);
            if (prefs == null) {
                return;
            }
            // If the cache already holds an equal value, nothing is written. Writing Integer 5
            // twice touches the file only once, as long as the cache survives between the two
            // calls.
            if (value.equals(a(name, key))) {
                return;
            }
            SharedPreferences.Editor edit = prefs.edit();
            // These are independent checks. A value of any type other than the five handled here
            // writes nothing to the file, yet it is still applied and cached below.
            if (value instanceof Boolean) {
                edit.putBoolean(key, ((Boolean) value).booleanValue());
            }
            if (value instanceof String) {
                edit.putString(key, (String) value);
            }
            if (value instanceof Integer) {
                edit.putInt(key, ((Integer) value).intValue());
            }
            if (value instanceof Long) {
                edit.putLong(key, ((Long) value).longValue());
            }
            if (value instanceof Float) {
                edit.putFloat(key, ((Float) value).floatValue());
            }
            edit.apply();
            // The cache is refreshed only after apply, so a later equal write is recognised and
            // skipped.
            a(name, key, value);
        }
    }

    static synchronized String a(Context context, String name, String key, String type) {
        // A missing key is returned as the text "null". Caching that null does not help the next
        // call, because a null cache entry is treated as a miss and the file is read again.
        Object cached = a(name, key);
        if (cached != null) {
            return String.valueOf(cached);
        }
        Object stored = b(context, name, key, type);
        a(name, key, stored);
        return String.valueOf(stored);
    }

    /**
     * Returns null unless the key exists in the file. The type name, compared case-insensitively
     * against decoded names, then picks the typed getter; the defaults passed go unused because
     * the key is known to exist.
     */
    private static Object b(Context context, String name, String key, String type) {
        String fileName = a(name);
        if (a(context, fileName, key)) {
            if (type.equalsIgnoreCase(StringDecryptor.decode(""))) {
                return c(context, fileName, key, null);
            }
            if (type.equalsIgnoreCase(StringDecryptor.decode(""))) {
                return Boolean.valueOf(a(context, fileName, key, false));
            }
            if (type.equalsIgnoreCase(StringDecryptor.decode(""))) {
                return Integer.valueOf(a(context, fileName, key, 0));
            }
            if (type.equalsIgnoreCase(StringDecryptor.decode(""))) {
                return Long.valueOf(a(context, fileName, key, 0L));
            }
            if (type.equalsIgnoreCase(StringDecryptor.decode(""))) {
                return Float.valueOf(a(context, fileName, key, 0.0f));
            }
            if (type.equalsIgnoreCase(StringDecryptor.decode(""))) {
                return c(context, fileName, key, null);
            }
            return null;
        }
        return null;
    }

    /**
     * The typed getters below share one pattern: a null context yields the caller's default,
     * otherwise the value comes straight from SharedPreferences.
     */
    private static String c(Context context, String name, String key, String defaultValue) {
        SharedPreferences prefs = c(context, name);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    private static int a(Context context, String name, String key, int defaultValue) {
        SharedPreferences prefs = c(context, name);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue);
    }

    private static float a(Context context, String name, String key, float defaultValue) {
        SharedPreferences prefs = c(context, name);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getFloat(key, defaultValue);
    }

    private static boolean a(Context context, String name, String key, boolean defaultValue) {
        SharedPreferences prefs = c(context, name);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    private static long a(Context context, String name, String key, long defaultValue) {
        SharedPreferences prefs = c(context, name);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Reports presence only, and returns false when the context is null.
     */
    static boolean a(Context context, String name, String key) {
        SharedPreferences prefs = c(context, name);
        return prefs != null && prefs.contains(key);
    }

    /**
     * Any exception is swallowed. The cache is only touched when it still exists and holds a
     * non-empty map for this file, so a reclaimed cache leaves just the file change.
     */
    static synchronized void b(Context context, String name, String key) {
        Map<String, Object> map;
        try {
            SharedPreferences prefs = c(context, name);
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove(key);
            edit.apply();
            SoftReference<ConcurrentHashMap<String, Map<String, Object>>> softReference = a;
            if (softReference != null && softReference.get() != null) {
                String fileName = a(name);
                if (TextUtils.isEmpty(fileName) || (map = a.get().get(fileName)) == null || map.size() == 0) {
                    return;
                }
                map.remove(key);
                SoftReference<ConcurrentHashMap<String, Map<String, Object>>> softReference2 = a;
                if (softReference2 != null && softReference2.get() != null) {
                    a.get().put(fileName, map);
                    return;
                }
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Clears the file and then empties its cached map, leaving the map itself registered under the
     * file name.
     */
    static synchronized void a(Context context, String name) {
        SharedPreferences.Editor edit = c(context, name).edit();
        edit.clear();
        edit.apply();
        b(name);
    }

    /**
     * Returns getAll for the resolved file; the provider's query turns this map into cursor rows.
     */
    static Map<String, ?> b(Context context, String name) {
        return c(context, name).getAll();
    }
}
