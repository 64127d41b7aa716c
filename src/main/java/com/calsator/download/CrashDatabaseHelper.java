package com.calsator.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CrashDatabaseHelper extends SQLiteOpenHelper {

	public CrashDatabaseHelper(Context ctx) {
		super(ctx, StringDecoder.decode(""), null, 1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		new RecordTable().createTable(db);
	}
}
