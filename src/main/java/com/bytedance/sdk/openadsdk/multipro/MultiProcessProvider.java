package com.bytedance.sdk.openadsdk.multipro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * The SDK's provider: it serves the SDK's settings (multipro.d.c) and its status answers
 * (multipro.c.b) to the app's other processes, each part by the first segment of the URI's path.
 */
public class MultiProcessProvider extends ContentProvider {
    private final a_2[] parts = {new com.bytedance.sdk.openadsdk.multipro.d.c(), new com.bytedance.sdk.openadsdk.multipro.c.b()};

    @Override
    public boolean onCreate() {
        for (a_2 part : parts) {
            part.a(getContext());
            part.b();
        }
        return true;
    }

    private a_2 partOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String name = segments.isEmpty() ? "" : segments.get(0);
        for (a_2 part : parts) {
            if (name.equals(part.a())) {
                return part;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        a_2 part = partOf(uri);
        return part == null ? null : part.a(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        a_2 part = partOf(uri);
        return part == null ? null : part.a(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        a_2 part = partOf(uri);
        return part == null ? null : part.a(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        a_2 part = partOf(uri);
        return part == null ? 0 : part.a(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        a_2 part = partOf(uri);
        return part == null ? 0 : part.a(uri, values, selection, selectionArgs);
    }
}
