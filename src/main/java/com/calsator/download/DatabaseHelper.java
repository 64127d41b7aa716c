/*
 * Lazily created, process-wide SQLite helper at schema version 12 that takes its context from
 * AppContext. The first readable-database call also makes sure a directory exists and runs one
 * extra statement before marking itself initialized. onCreate builds a fresh schema, and onUpgrade
 * replays every migration step from the stored version up to 12.
 */
package com.calsator.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {
  private static volatile DatabaseHelper instance;
  private boolean initialized = false;

  /**
   * Double-checked locking: the volatile field lets callers skip the lock once the instance is
   * set, and the second null check inside the lock stops two threads from each creating one.
   */
  public static DatabaseHelper getInstance() {
    if (instance == null) {
      synchronized (DatabaseHelper.class) {
        if (instance == null) {
          instance = new DatabaseHelper();
        }
      }
    }
    return instance;
  }

  private DatabaseHelper() {
    super(AppContext.getContext(), StringDecryptor.decrypt(""), null, 12);
  }

  @Override
  public SQLiteDatabase getReadableDatabase() {
    Context context = AppContext.getContext();
    // Setup repeats until one attempt succeeds; if it throws, initialized stays false and the next
    // call tries again. A null context skips setup entirely.
    if (!initialized && context != null) {
      try {
        final String DATABASE_PATH = StringDecryptor.decrypt("") + context.getPackageName() + StringDecryptor.decrypt("");
        File file = new File(DATABASE_PATH);
        if (!file.exists()) {
          file.mkdir();
        }
        // Opening the database here can itself run onCreate or onUpgrade before the extra
        // statement executes.
        super.getReadableDatabase().execSQL(StringDecryptor.decrypt(""));
        initialized = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return super.getReadableDatabase();
    } else
      return super.getReadableDatabase();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(StringDecryptor.decrypt(""));
    db.execSQL(StringDecryptor.decrypt(""));
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Cases have no break, so a stored version runs its own step and every later one: oldVersion 9
    // runs the statements under cases 9, 10 and 11, reaching version 12, while oldVersion 11 runs
    // only the last statement.
    switch (oldVersion) {
      case 1:
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
      case 2:
        db.execSQL(StringDecryptor.decrypt(""));
      case 3:
        db.execSQL(StringDecryptor.decrypt(""));
      case 4:
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
      case 5:
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
      case 6:
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
      case 7:
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
      case 8:
        db.execSQL(StringDecryptor.decrypt(""));
      case 9:
        db.execSQL(StringDecryptor.decrypt(""));
      case 10:
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
      case 11:
        db.execSQL(StringDecryptor.decrypt(""));
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (DebugLog.isDebugEnabled()) {
      DebugLog.debug(StringDecryptor.decrypt(""));
    }
  }
}
