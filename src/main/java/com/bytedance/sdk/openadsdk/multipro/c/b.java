/*
 * Answers cross-process requests by building content URIs and reading the reply that
 * ContentResolver.getType returns. The static helpers a(String), c() and d() get a resolver from
 * e() and append fixed path pieces to the base from f(). They then compare or return the getType
 * reply, and any failure, or a null o.a(), yields false or null. The instance methods implement
 * a_2. a(Context) stores a context, a(Uri) dispatches on a path segment to core.b.a.a(), and
 * insert, query, delete and update do nothing and return null or 0.
 */
package com.bytedance.sdk.openadsdk.multipro.c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.multipro.a_2;
import com.bytedance.sdk.openadsdk.multipro.e;
import com.bytedance.sdk.openadsdk.utils.t;
import com.calsator.download.StringDecryptor;

public class b implements a_2 {

    private Context a_4;

    /**
     * Returns null instead of throwing when o.a() is null or getContentResolver fails, so callers
     * only need a null check.
     */
    private static ContentResolver e() {
        try {
            return o.a() != null ? o.a().getContentResolver() : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean a(String key) {
        if (o.a() == null) {
            return false;
        }
        try {
            ContentResolver resolver = e();
            if (resolver != null) {
                StringBuilder append = new StringBuilder().append(f());
                // The reply is compared against a fixed decoded string rather than the reverse, so
                // a null reply from getType yields false instead of an exception.
                return StringDecryptor.decode("").equals(resolver.getType(Uri.parse(append.append(StringDecryptor.decode("")).append(StringDecryptor.decode("")).append(key).toString())));
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean c() {
        if (o.a() == null) {
            return false;
        }
        try {
            ContentResolver resolver = e();
            if (resolver != null) {
                return StringDecryptor.decode("").equals(resolver.getType(Uri.parse(new StringBuilder().append(f()).append(StringDecryptor.decode("")).toString())));
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static String d() {
        if (o.a() == null) {
            return null;
        }
        try {
            ContentResolver resolver = e();
            if (resolver != null) {
                // Unlike the two boolean helpers, this hands back the raw getType reply, which may
                // itself be null.
                return resolver.getType(Uri.parse(new StringBuilder().append(f()).append(StringDecryptor.decode("")).toString()));
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public Uri a(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public Cursor a(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public void a(Context context) {
        this.a_4 = context;
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public void b() {
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public String a() {
        return StringDecryptor.decode("");
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public String a(Uri uri) {
        t.b(StringDecryptor.decode(""), StringDecryptor.decode("") + uri);
        // Index 2 of the split path selects the branch. A path with fewer pieces throws
        // ArrayIndexOutOfBoundsException, which this method does not catch.
        String type = uri.getPath().split(StringDecryptor.decode(""))[2];
        if (StringDecryptor.decode("").equals(type)) {
            // The boolean picks between two literals before decoding, so the caller always
            // receives one of two fixed strings, the kind of reply that a(String) and c() compare
            // against.
            return StringDecryptor.decode(com.bytedance.sdk.openadsdk.core.b.a.a().a(uri.getQueryParameter(StringDecryptor.decode(""))) ? "" : "");
        } else if (StringDecryptor.decode("").equals(type)) {
            return StringDecryptor.decode(com.bytedance.sdk.openadsdk.core.b.a.a().b() ? "" : "");
        } else if (StringDecryptor.decode("").equals(type)) {
            return com.bytedance.sdk.openadsdk.core.b.a.a().c();
        } else {
            return null;
        }
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public int a(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public int a(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Builds the URI prefix shared by every static helper here: e.b followed by three decoded
     * pieces.
     */
    private static String f() {
        String decode = StringDecryptor.decode("");
        return e.b + decode + StringDecryptor.decode("") + StringDecryptor.decode("");
    }
}
