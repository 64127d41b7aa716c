package com.bytedance.sdk.openadsdk.multipro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * One part of the SDK's provider: it answers the URIs whose first path segment is its a().
 */
public interface a_2 {
    // The first path segment of the URIs this part answers.
    String a();

    void a(Context context);

    // Called once the provider has given the part its context.
    void b();

    Cursor a(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    String a(Uri uri);

    Uri a(Uri uri, ContentValues values);

    int a(Uri uri, String selection, String[] selectionArgs);

    int a(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
