/*
 * Serves preference requests that arrive through a content provider by reading each URI and
 * forwarding the request to the storage helpers in b. In the split path, the third piece names an
 * operation or value type and the fourth names the key, while a query parameter carries the file
 * name. query lists a file's entries as rows of key, type name and value, and getType returns a
 * value as text. insert and update write one value, and delete removes one key or clears a file.
 * Storage uses the recorded context, or o.a() when none was set.
 */
package com.bytedance.sdk.openadsdk.multipro.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.multipro.a_2;
import com.calsator.download.StringDecryptor;

import java.util.Map;

public class c implements a_2 {
    /**
     * Set through a(Context). c() falls back to o.a() while this is null.
     */
    private Context a;

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public void b() {
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public void a(Context context) {
        this.a = context;
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public String a() {
        return StringDecryptor.decode("");
    }

    private Context c() {
        return this.a == null ? o.a() : this.a;
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public Cursor a(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A path with fewer than three pieces throws ArrayIndexOutOfBoundsException here.
        String[] split = uri.getPath().split(StringDecryptor.decode(""));
        String type = split[2];
        if (type.equals(StringDecryptor.decode(""))) {
            Map<String, ?> all = b.b(c(), uri.getQueryParameter(StringDecryptor.decode("")));
            if (all != null) {
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{StringDecryptor.decode(""), StringDecryptor.decode(""), StringDecryptor.decode("")});
                for (String key : all.keySet()) {
                    // row layout: key, value type, value
                    Object[] row = new Object[3];
                    row[0] = key;
                    row[2] = all.get(key);
                    // A value of any other type leaves the type-name column null.
                    if (row[2] instanceof Boolean) {
                        row[1] = StringDecryptor.decode("");
                    } else if (row[2] instanceof String) {
                        row[1] = StringDecryptor.decode("");
                    } else if (row[2] instanceof Integer) {
                        row[1] = StringDecryptor.decode("PERM");
                    } else if (row[2] instanceof Long) {
                        row[1] = StringDecryptor.decode("");
                    } else if (row[2] instanceof Float) {
                        row[1] = StringDecryptor.decode("");
                    }
                    matrixCursor.addRow(row);
                }
                return matrixCursor;
            }
            return null;
        }
        return null;
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public String a(Uri uri) {
        String[] split = uri.getPath().split(StringDecryptor.decode(""));
        String type = split[2];
        String key = split[3];
        // This branch checks only whether the key is present, using o.a() instead of c(), and
        // returns the boolean as text.
        if (type.equals(StringDecryptor.decode(""))) {
            return b.a(o.a(), uri.getQueryParameter(StringDecryptor.decode("")), key) + "";
        }
        Context context = c();
        // Otherwise the reply is the cached or loaded value as text, for example "true" or "5",
        // and a missing key comes back as the text "null".
        return b.a(context, uri.getQueryParameter(StringDecryptor.decode("")), key, type) + "";
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public Uri a(Uri uri, ContentValues contentValues) {
        if (contentValues == null) {
            return null;
        }
        String key = uri.getPath().split(StringDecryptor.decode(""))[3];
        // Only one entry of the values is read, and its Java type decides which SharedPreferences
        // setter b uses; a null entry writes nothing.
        Object value = contentValues.get(StringDecryptor.decode(""));
        if (value != null) {
            b.a(c(), uri.getQueryParameter(StringDecryptor.decode("")), key, value);
            return null;
        }
        return null;
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public int a(Uri uri, String selection, String[] selectionArgs) {
        String[] split = uri.getPath().split(StringDecryptor.decode(""));
        // A matching operation piece clears the whole file. Otherwise the fourth piece is a key,
        // which is removed only if the file contains it. The count returned is always 0.
        if (split[2].equals(StringDecryptor.decode(""))) {
            b.a(c(), uri.getQueryParameter(StringDecryptor.decode("")));
            return 0;
        }
        String key = split[3];
        if (b.a(c(), uri.getQueryParameter(StringDecryptor.decode("")), key)) {
            b.b(c(), uri.getQueryParameter(StringDecryptor.decode("")), key);
            return 0;
        }
        return 0;
    }

    @Override // com.bytedance.sdk.openadsdk.multipro.a_2
    public int a(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (contentValues == null) {
            return 0;
        }
        // An update is handled exactly like an insert, and the returned row count is always 0.
        a(uri, contentValues);
        return 0;
    }
}
