/*
 * Entry point for reporting events. a(accumulator[, important]) wraps the accumulator's JSON in a
 * c.a with a random UUID and adds it to the normal or the important log queue from AdSdkGlobal,
 * but only when ConfigStateGuard allows it. a() replays the events stored through b into the
 * normal queue on a background executor and then clears the store. c.a is the queued record and
 * converts to and from a JSON string.
 */
package com.bytedance.sdk.openadsdk.f.b;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache2.EventRecord;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.config.ConfigStateGuard;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class c implements com.bytedance.sdk.openadsdk.f.b.a {
    private final b a_4;

    public static com.bytedance.sdk.openadsdk.f.b.a c() {
        return e.c();
    }

    public c() {
        this.a_4 = b.a();
    }

    @Override
    public void a() {
        ExecutorManager.getInstance().postBackup(new Runnable() {
            @Override
            public void run() {
                // Stored rows are read and queued before the delete below, since deleting first
                // would drop them unreported.
                List<a> entries = a_4.d();
                if (entries != null) {
                    for (a entry : entries) {
                        AdSdkGlobal.getLogQueue().a(entry);
                    }
                }
                a_4.c();
            }
        }, 5);
    }

    @Override
    public void b() {
    }

    @Override
    public void a(com.bytedance.sdk.openadsdk.f.a.b accumulator) {
        // Events without an importance flag go to the normal queue.
        a(accumulator, false);
    }

    @Override
    public void a(com.bytedance.sdk.openadsdk.f.a.b accumulator, boolean isImportant) {
        // A null accumulator, or a config state that disallows it, drops the event without any
        // error.
        if (accumulator != null && ConfigStateGuard.isAllowed()) {
            // Each call gets a new UUID, so logging the same accumulator twice queues two entries
            // with different ids.
            a cv = new a(UUID.randomUUID().toString(), accumulator.a());
            if (isImportant) {
                AdSdkGlobal.getImportantLogQueue().a(cv);
            } else {
                AdSdkGlobal.getLogQueue().a(cv);
            }
        }
    }

    /**
     * Queued event holding an id and its JSON parameters, stored in its own final fields and also
     * passed to EventRecord.
     */
    public static class a extends EventRecord {
        public final String a;
        public final JSONObject b;

        public a(String id, JSONObject params) {
            super(id, params);
            this.a = id;
            this.b = params;
        }

        /**
         * Returns null for empty input, invalid JSON, a missing or empty id, or a missing
         * parameters object.
         */
        public static a a(String entryJson) {
            if (TextUtils.isEmpty(entryJson)) {
                return null;
            }
            try {
                JSONObject container = new JSONObject(entryJson);
                String id = container.optString(com.calsator.download.StringDecoder.decode(""), null);
                JSONObject params = container.optJSONObject(com.calsator.download.StringDecoder.decode(""));
                if (!TextUtils.isEmpty(id) && params != null) {
                    return new a(id, params);
                }
            } catch (Throwable th) {
            }
            return null;
        }

        /**
         * Inverse of a(String): the id and params go under the same two keys that a(String) reads,
         * so a(x.a()) rebuilds an equal record. Returns null when the id is empty or params is
         * null.
         */
        public String a() {
            if (TextUtils.isEmpty(this.a) || this.b == null) {
                return null;
            }
            JSONObject container = new JSONObject();
            try {
                container.put(com.calsator.download.StringDecoder.decode(""), this.a);
                container.put(com.calsator.download.StringDecoder.decode(""), this.b);
            } catch (Throwable th) {
            }
            return container.toString();
        }

        public String b() {
            return this.a;
        }
    }
}
