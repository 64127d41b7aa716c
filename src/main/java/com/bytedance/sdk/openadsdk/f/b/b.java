/*
 * Process-wide singleton that reads and deletes stored event rows through ProviderAccess. It
 * starts lazily: the context from o.a() is captured only once it is non-null, and until then c()
 * and d() only retry that setup. d() parses each row into a c.a, and c() deletes rows. Callers
 * read first and delete afterwards.
 */
package com.bytedance.sdk.openadsdk.f.b;

import android.content.Context;
import android.database.Cursor;

import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.multipro.provider.ProviderAccess;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class b {
    /**
     * volatile so the double-checked locking in a() never hands out a partly built instance.
     */
    private static volatile b a_4 = null;
    /**
     * c is set only after b holds a context, so a true flag means b is usable.
     */
    private AtomicBoolean c = new AtomicBoolean(false);   private Context b;

    private b() {
        b();
    }

    public static b a() {
        if (a_4 == null) {
            synchronized (b.class) {
                if (a_4 == null) {
                    a_4 = new b();
                }
            }
        }
        return a_4;
    }

    public void b() {
        // If no context is available yet, setup is deferred and the next c() or d() call tries
        // again.
        if (this.c.get() || o.a() == null) {
            return;
        }
        this.b = o.a();
        this.c.set(true);
    }

    /**
     * synchronized together with d(), so on this instance a delete never runs in the middle of a
     * read.
     */
    public synchronized void c() {
        if (!this.c.get()) {
            b();
        } else {
            try {
                ProviderAccess.delete(this.b, com.calsator.download.StringDecoder.decode(""), com.calsator.download.StringDecoder.decode(""), new String[0]);
            } catch (Throwable th) {
            }
        }
    }

    public synchronized List<c.a> d() {
        List<c.a> list = new LinkedList();
        // A call made before setup returns an empty list even if the retry now succeeds; only
        // later calls see stored rows.
        if (!this.c.get()) {
            b();
            return list;
        }
        Cursor cursor = ProviderAccess.query(this.b, com.calsator.download.StringDecoder.decode(""), new String[0], com.calsator.download.StringDecoder.decode(""), new String[0], null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String eventId = cursor.getString(cursor.getColumnIndex(com.calsator.download.StringDecoder.decode("")));
                    String jsonStr = cursor.getString(cursor.getColumnIndex(com.calsator.download.StringDecoder.decode("")));
                    try {
                        // Rows whose JSON fails to parse are skipped and not returned.
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        list.add(new c.a(eventId, jsonObject));
                    } catch (Exception th) {
                    }
                }
            } finally {
                // The finally block closes the cursor even when reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }
}
