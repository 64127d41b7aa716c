/*
 * Opens a SQLite database through SQLiteOpenHelper at schema version 3, runs one statement when
 * the database is first created, and picks its upgrade steps by the old version number.
 */
package com.bytedance.sdk.openadsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calsator.download.StringDecryptor;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, StringDecryptor.decode(""), null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringDecryptor.decode(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An old version of 1 runs two statements and 2 runs one; any other old version runs one
        // statement and then reruns onCreate.
        if (oldVersion == 1) {
            db.execSQL(StringDecryptor.decode(""));
            db.execSQL(StringDecryptor.decode(""));
        } else if (oldVersion == 2) {
            db.execSQL(StringDecryptor.decode(""));
        } else {
            db.execSQL(StringDecryptor.decode(""));
            onCreate(db);
        }
    }
}
