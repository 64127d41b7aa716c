/*
 * Persists TrackItems as rows reached through ProviderAccess, mapping id, url, replaceNonce as 1
 * or 0, and retryCount to four columns. All four public methods are synchronized on the store
 * instance, so calls from concurrent SendTasks do not interleave on it. update and delete find
 * their row by the item's id.
 */
package com.bytedance.sdk.openadsdk.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bytedance.sdk.openadsdk.multipro.provider.ProviderAccess;
import com.calsator.download.StringDecryptor;

import java.util.LinkedList;
import java.util.List;

/**
 * @see TrackStore
 * 默认的 Track 数据存储实现类，基于数据库
 *
 */
public class TrackDbStore implements TrackStore {
  private Context context;
  public TrackDbStore(Context context) {
    this.context = context;
  }

  @Override
  public synchronized List<TrackItem> queryAll() {
    // A null cursor from the query yields an empty list, never null.
    List<TrackItem> ret = new LinkedList<>();
    Cursor cursor = ProviderAccess.query(context, StringDecryptor.decrypt(""),
        null, null, null, null,
        null ,null);
    if(cursor != null){
      try {
        while (cursor.moveToNext()){
          String id = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
          String url = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
          // Any positive stored flag reads as true, matching insert and update writing 1 or 0.
          boolean replaceNonce = cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) > 0;
          int retryCount = cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt("")));
          ret.add(new TrackItem(id, url, replaceNonce, retryCount));
        }
      } finally {
        if(cursor != null){
          cursor.close();
        }
      }
    }

    return ret;
  }

  @Override
  public synchronized void insert(TrackItem item) {
    ContentValues cv = new ContentValues();
    cv.put(StringDecryptor.decrypt(""), item.getId());
    cv.put(StringDecryptor.decrypt(""), item.getUrl());
    cv.put(StringDecryptor.decrypt(""), item.isReplaceNonce() ? 1 : 0);
    cv.put(StringDecryptor.decrypt(""), item.getRetryCount());
    ProviderAccess.insert(context, StringDecryptor.decrypt(""), cv);
  }

  @Override
  public synchronized void update(TrackItem item) {
    ContentValues cv = new ContentValues();
    cv.put(StringDecryptor.decrypt(""), item.getId());
    cv.put(StringDecryptor.decrypt(""), item.getUrl());
    cv.put(StringDecryptor.decrypt(""), item.isReplaceNonce() ? 1 : 0);
    cv.put(StringDecryptor.decrypt(""), item.getRetryCount());
    // Rewrites all four columns of the row whose id matches, including the id itself with the same
    // value.
    ProviderAccess.update(context, StringDecryptor.decrypt(""), cv, StringDecryptor.decrypt(""), new String[]{item.getId()});
  }

  @Override
  public synchronized void delete(TrackItem item) {
    ProviderAccess.delete(context, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), new String[]{item.getId()});
  }

  public static String buildTableName() {
    return StringDecryptor.decrypt("")+ StringDecryptor.decrypt("")
        + StringDecryptor.decrypt("")+StringDecryptor.decrypt("")
        + StringDecryptor.decrypt("")+StringDecryptor.decrypt("")
        +StringDecryptor.decrypt("")+StringDecryptor.decrypt("")
        +StringDecryptor.decrypt("")+StringDecryptor.decrypt("")
        +StringDecryptor.decrypt("")+StringDecryptor.decrypt("");
  }
}
