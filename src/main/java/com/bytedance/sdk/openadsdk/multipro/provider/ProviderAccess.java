package com.bytedance.sdk.openadsdk.multipro.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.cache2.AdDbCache;
import com.bytedance.sdk.openadsdk.cache2.CacheSettings;
import com.bytedance.sdk.openadsdk.cache2.EventStore;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.OfflineResources;
import com.bytedance.sdk.openadsdk.track.TrackDbStore;

/**
 * The SDK's tables (queued log entries, ad events, cached web pages) in its own SQLite database.
 * Failures are logged and answered with null / no change, as a provider call would.
 */
public class ProviderAccess {
    private static final String TAG = "ProviderAccess";
    private static Database database;

    static class Database extends SQLiteOpenHelper {
        Database(Context context) {
            super(context, "adsdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String[] schemas = {AdDbCache.getTableSchema(), CacheSettings.getTableSchema(),
                    EventStore.getCreateTableSql(), OfflineResources.getCachePath(), TrackDbStore.buildTableName()};
            for (String schema : schemas) {
                try {
                    db.execSQL(schema);
                } catch (Exception e) {
                    Log.w(TAG, "table not created", e);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (database == null) {
            database = new Database(context.getApplicationContext());
        }
        return database.getWritableDatabase();
    }

    public static Cursor query(Context context, String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            return db(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            Log.w(TAG, "query failed", e);
            return null;
        }
    }

    public static void insert(Context context, String table, ContentValues values) {
        try {
            db(context).insert(table, null, values);
        } catch (Exception e) {
            Log.w(TAG, "insert failed", e);
        }
    }

    public static int update(Context context, String table, ContentValues values, String where, String[] whereArgs) {
        try {
            return db(context).update(table, values, where, whereArgs);
        } catch (Exception e) {
            Log.w(TAG, "update failed", e);
            return 0;
        }
    }

    public static int delete(Context context, String table, String where, String[] whereArgs) {
        try {
            return db(context).delete(table, where, whereArgs);
        } catch (Exception e) {
            Log.w(TAG, "delete failed", e);
            return 0;
        }
    }

    public static void execSql(Context context, String sql) {
        try {
            db(context).execSQL(sql);
        } catch (Exception e) {
            Log.w(TAG, "statement failed", e);
        }
    }
}
