/*
 * Gives any process typed access to named preference files by turning each get, put and remove
 * into a ContentResolver call on a URI. a(Context) must run first to record a context. Until then,
 * or while o.a() is null, a() fails and every operation does nothing or returns the caller's
 * default. Each URI is the base from d(), two decoded pieces (one chosen per value type), the key,
 * and the suffix from b(String) carrying the file name. Writers call update with one ContentValues
 * entry, readers parse the string that getType returns, and removals call delete.
 */
package com.bytedance.sdk.openadsdk.multipro.d;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.multipro.e;
import com.bytedance.sdk.openadsdk.utils.t;
import com.calsator.download.StringDecryptor;

import java.util.HashSet;
import java.util.Set;

public class a {
    /**
     * Context recorded by a(Context). a() requires it to be set, and c() falls back to o.a() when
     * it is null.
     */
    private static Context a;

    /**
     * Both the recorded context and o.a() must be non-null. Otherwise a decoded message is passed
     * to t.b and false is returned, which turns every caller into a no-op.
     */
    public static boolean a() {
        if (a == null || o.a() == null) {
            t.b(StringDecryptor.decode(""));
            return false;
        }
        return true;
    }

    private static ContentResolver b() {
        try {
            if (a()) {
                return c().getContentResolver();
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static void a(Context context) {
        // Keeps the application context rather than the one passed in. A null argument falls back
        // to o.a(), which may itself be null.
        a = context == null ? o.a() : context.getApplicationContext();
    }

    private static Context c() {
        // Falls back to o.a() when nothing was recorded, although b() only reaches this after a()
        // has confirmed the field is set.
        return a == null ? o.a() : a;
    }

    private static String b(String name) {
        // Empty or null input yields an empty string, so no file-name suffix is appended and the
        // provider side resolves its default file; otherwise the name follows a decoded prefix.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return StringDecryptor.decode("") + name;
    }

    private static String d() {
        String decode = StringDecryptor.decode("");
        return e.b + decode + StringDecryptor.decode("") + StringDecryptor.decode("");
    }

    /**
     * Both the synchronized modifier and the inner block lock a.class, so writers in this process
     * run one at a time. Any exception from the resolver is swallowed, so a failed write is
     * silent.
     */
    public static synchronized void a(String name, String key, Boolean value) {
        synchronized (a.class) {
            if (a()) {
                try {
                    ContentResolver resolver = b();
                    if (resolver != null) {
                        // For key k and file name n, the URI is d(), two decoded pieces, then k,
                        // then b(n). A reader must build the same layout with the same type piece
                        // to reach this value.
                        Uri uri = Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name));
                        ContentValues values = new ContentValues();
                        // The provider's insert reads a single entry from these ContentValues, and
                        // the boxed Java type of the value decides which preference setter it
                        // uses.
                        values.put(StringDecryptor.decode(""), value);
                        resolver.update(uri, values, null, null);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static synchronized void a(String name, String key, String value) {
        synchronized (a.class) {
            if (a()) {
                try {
                    ContentResolver resolver = b();
                    if (resolver != null) {
                        Uri uri = Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name));
                        ContentValues values = new ContentValues();
                        values.put(StringDecryptor.decode(""), value);
                        resolver.update(uri, values, null, null);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static synchronized void a(String name, String key, Integer value) {
        synchronized (a.class) {
            if (a()) {
                try {
                    ContentResolver resolver = b();
                    if (resolver != null) {
                        // Integer writes use their own type piece, the same one the int reader
                        // a(String, String, int) builds.
                        Uri uri = Uri.parse(d() + StringDecryptor.decode("PERM") + StringDecryptor.decode("") + key + b(name));
                        ContentValues values = new ContentValues();
                        values.put(StringDecryptor.decode(""), value);
                        resolver.update(uri, values, null, null);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static synchronized void a(String name, String key, Long value) {
        synchronized (a.class) {
            if (a()) {
                try {
                    ContentResolver resolver = b();
                    if (resolver != null) {
                        Uri uri = Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name));
                        ContentValues values = new ContentValues();
                        values.put(StringDecryptor.decode(""), value);
                        resolver.update(uri, values, null, null);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static synchronized void a(String name, String key, Float value) {
        synchronized (a.class) {
            if (a()) {
                try {
                    ContentResolver resolver = b();
                    if (resolver != null) {
                        Uri uri = Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name));
                        ContentValues values = new ContentValues();
                        values.put(StringDecryptor.decode(""), value);
                        resolver.update(uri, values, null, null);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static synchronized void a(String name, String key, Set<String> set) {
        synchronized (a.class) {
            if (a()) {
                try {
                    ContentResolver resolver = b();
                    if (resolver != null) {
                        Uri parse = Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name));
                        ContentValues values = new ContentValues();
                        // Each item goes through a replace before String.valueOf formats the whole
                        // set. The stored text is therefore the HashSet's toString form, which the
                        // set reader strips and splits, reversing the replace.
                        HashSet hashSet = new HashSet();
                        for (String item : set) {
                            hashSet.add(item.replace(StringDecryptor.decode(""), StringDecryptor.decode("")));
                        }
                        values.put(StringDecryptor.decode(""), String.valueOf(hashSet));
                        resolver.update(parse, values, null, null);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static String b(String name, String key, String defaultValue) {
        if (!a()) {
            return defaultValue;
        }
        try {
            ContentResolver resolver = b();
            if (resolver != null) {
                String type = resolver.getType(Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name)));
                // A null reply and the decoded sentinel string both mean the key is absent, and
                // either returns the default.
                return (type == null || type.equals(StringDecryptor.decode(""))) ? defaultValue : type;
            }
            return defaultValue;
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    public static int a(String name, String key, int defaultValue) {
        if (!a()) {
            return defaultValue;
        }
        try {
            ContentResolver resolver = b();
            if (resolver != null) {
                Uri parse = Uri.parse(d() + StringDecryptor.decode("PERM") + StringDecryptor.decode("") + key + b(name));
                String type = resolver.getType(parse);
                // A malformed reply makes Integer.parseInt throw NumberFormatException, which the
                // catch turns into the default.
                return (type == null || type.equals(StringDecryptor.decode(""))) ? defaultValue : Integer.parseInt(type);
            }
            return defaultValue;
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    public static float a(String name, String key, float defaultValue) {
        if (!a()) {
            return defaultValue;
        }
        try {
            ContentResolver resolver = b();
            if (resolver != null) {
                String type = resolver.getType(Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name)));
                // As with the int reader, an unparsable reply falls through to the catch and
                // returns the default.
                return (type == null || type.equals(StringDecryptor.decode(""))) ? defaultValue : Float.parseFloat(type);
            }
            return defaultValue;
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    public static boolean a(String name, String key, boolean defaultValue) {
        if (!a()) {
            return defaultValue;
        }
        try {
            ContentResolver resolver = b();
            if (resolver != null) {
                String type = resolver.getType(Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name)));
                // Boolean.parseBoolean never throws: any reply other than "true", ignoring case,
                // reads as false.
                return (type == null || type.equals(StringDecryptor.decode(""))) ? defaultValue : Boolean.parseBoolean(type);
            }
            return defaultValue;
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    public static long a(String name, String key, long defaultValue) {
        if (!a()) {
            return defaultValue;
        }
        try {
            ContentResolver resolver = b();
            if (resolver != null) {
                String type = resolver.getType(Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name)));
                // A reply outside the long range also throws in parseLong and returns the default.
                return (type == null || type.equals(StringDecryptor.decode(""))) ? defaultValue : Long.parseLong(type);
            }
            return defaultValue;
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    @TargetApi(11)
    public static Set<String> b(String name, String key, Set<String> set) {
        if (!a()) {
            return set;
        }
        try {
            ContentResolver resolver = b();
            if (resolver != null) {
                String type = resolver.getType(Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name)));
                if (type == null || type.equals(StringDecryptor.decode(""))) {
                    return set;
                }
                // The reply must match a decoded pattern before it is parsed; a mismatch returns
                // the caller's set untouched.
                if (!type.matches(StringDecryptor.decode(""))) {
                    return set;
                }
                // strip the surrounding brackets of the stored set text before splitting
                String[] split = type.substring(1, type.length() - 1).split(StringDecryptor.decode(""));
                // A reply shorter than two characters would make the substring call above throw,
                // and the catch would then return the caller's set.
                HashSet hashSet = new HashSet();
                for (String item : split) {
                    hashSet.add(item.replace(StringDecryptor.decode(""), StringDecryptor.decode("")));
                }
                // A fresh HashSet is returned, not the argument, so changes to it are not written
                // back.
                return hashSet;
            }
            return set;
        } catch (Throwable ignored) {
            return set;
        }
    }

    /**
     * Removes one key from the named file by calling delete on the same key URI that the readers
     * build.
     */
    public static void a(String name, String key) {
        if (a()) {
            try {
                ContentResolver resolver = b();
                if (resolver != null) {
                    resolver.delete(Uri.parse(d() + StringDecryptor.decode("") + StringDecryptor.decode("") + key + b(name)), null, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * With no type piece or key, this URI addresses the whole named file, and the provider's
     * delete clears it.
     */
    public static void a(String name) {
        if (a()) {
            try {
                ContentResolver resolver = b();
                if (resolver != null) {
                    resolver.delete(Uri.parse(d() + StringDecryptor.decode("") + b(name)), null, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
