/*
 * Persists EventRecord objects as rows reached through ProviderAccess and keeps a few settings in
 * SharedPreferencesHelper. add inserts one row holding the id, the JSON text, a timestamp and a 0.
 * getAll reads rows back into records, skipping rows whose text does not parse. removeAll and
 * saveAll delete rows by id through SQL built with buildInClause. The row methods are synchronized
 * on the instance, so they run one at a time; the preference accessors are not.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.SharedPreferencesHelper;
import com.bytedance.sdk.openadsdk.multipro.provider.ProviderAccess;
import com.bytedance.sdk.openadsdk.utils.ListUtils;
import com.calsator.download.StringDecryptor;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStore implements CacheStore<EventRecord> {

    public static String getCreateTableSql() {
        // The pieces are concatenated in the order shown with no separators added, so each piece
        // must carry its own spacing.
        return StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") + StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") + StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") + StringDecryptor.decrypt("");
    }

    private final Context context;
    private final SharedPreferencesHelper prefs;

    public EventStore(Context context) {
        this.context = context;
        // prefs comes from getContext, so a null context already falls back to AdSdkGlobal's
        // context here.
        this.prefs = SharedPreferencesHelper.getInstance(getContext());
    }

    public Context getContext() {
        if (context == null) {
            return AdSdkGlobal.getContext();
        }
        return context;
    }

    @Override
    public synchronized List<EventRecord> getAll() {
        List<EventRecord> builders = new LinkedList<>();
        Cursor cursor = ProviderAccess.query(getContext(),
                StringDecryptor.decrypt(""), new String[]{},
                null, null, null, null, null);
        // A null or empty cursor yields an empty list, never null; the cursor is closed in finally
        // even if reading throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    String json = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                    try {
                        // A row whose text is not valid JSON is dropped silently; this includes
                        // rows stored with an empty string by add.
                        builders.add(new EventRecord(id, new JSONObject(json)));
                    } catch (JSONException ignored) {

                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return builders;
    }

    @Override
    public synchronized void add(EventRecord event) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecryptor.decrypt(""), event.id);
        // A null payload is stored as an empty string, which getAll cannot parse and therefore
        // skips.
        cv.put(StringDecryptor.decrypt(""), event.data != null ? event.data.toString() : "");
        cv.put(StringDecryptor.decrypt(""), System.currentTimeMillis());
        cv.put(StringDecryptor.decrypt(""), 0);
        ProviderAccess.insert(getContext(), StringDecryptor.decrypt(""), cv);
    }

    @Override
    public synchronized void removeAll(List<EventRecord> events) {
        // An empty list returns before any SQL is built or sent.
        if (ListUtils.isEmpty(events)) {
            return;
        }
        List<String> ids = new LinkedList<>();
        for (EventRecord event : events) {
            ids.add(event.id);
        }
        // Ids are joined with quoting enabled and in slices of at most 1000.
        String whereClause = StringDecryptor.decrypt("") + buildInClause(StringDecryptor.decrypt(""), ids, 1000, true);
        ProviderAccess.execSql(getContext(), whereClause);
    }

    @Override
    public synchronized void configure(int eventCount, long requestTime) {
        updateUploadStats(eventCount, requestTime);
    }

    private synchronized void updateUploadStats(int eventCount, long startTime) {
        // Elapsed milliseconds since startTime; a startTime 1,000 ms in the past gives 1000.
        long uploadTime = System.currentTimeMillis() - startTime;
        // Elapsed time and eventCount are passed as string selection arguments, in that order, so
        // the selection's placeholders must follow that order.
        ProviderAccess.delete(getContext(),
                StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""),
                new String[]{String.valueOf(uploadTime), String.valueOf(eventCount)});
    }

    @Override
    public synchronized void saveAll(List<EventRecord> events, int eventCount, long startTime) {
        if (ListUtils.isEmpty(events)) {
            return;
        }
        // The id deletion runs before the stats update; any exception is swallowed, so a failing
        // delete also skips the stats update.
        try {
            deleteEventsByIds(events);
            updateUploadStats(eventCount, startTime);
        } catch (Exception e) {
        }
    }

    private synchronized void deleteEventsByIds(List<EventRecord> events) {
        List<String> ids = new LinkedList<>();
        for (EventRecord event : events) {
            ids.add(event.id);
        }
        // The fixed pieces are concatenated with no separators, then followed by the id condition.
        String query = StringDecryptor.decrypt("") + StringDecryptor.decrypt("") + StringDecryptor.decrypt("") + StringDecryptor.decrypt("")
                + StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") + StringDecryptor.decrypt("") + StringDecryptor.decrypt("")
                + buildInClause(StringDecryptor.decrypt(""), ids, 1000, true);
        ProviderAccess.execSql(getContext(), query);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // The preference accessors below read and write SharedPreferencesHelper directly, outside
        // the store's lock.
        prefs.putBoolean(StringDecryptor.decrypt(""), isEnabled);
    }

    @Override
    public boolean isFinished() {
        return prefs.getBoolean(StringDecryptor.decrypt(""), false);
    }

    @Override
    public int getRetryCount() {
        return prefs.getInt(StringDecryptor.decrypt(""), 0);
    }

    @Override
    public void setRetryCount(int retryCount) {
        prefs.putInt(StringDecryptor.decrypt(""), retryCount);
    }

    // Builds an IN condition, split into groups of at most 1000 ids each.
    private static String buildInClause(String field, List<?> ids, int sliceSize, boolean quote) {
        String prefix = StringDecryptor.decrypt(quote ? "" : "");
        String suffix = StringDecryptor.decrypt(quote ? "" : "");
        // The slice size is capped at 1000 whatever the caller passes.
        sliceSize = Math.min(sliceSize, 1000);
        int idSize = ids.size();
        // Ceiling division: 2,500 ids with slices of 1000 give 3 groups of 1000, 1000 and 500,
        // while 0 ids give 0 groups.
        int times = idSize % sliceSize == 0 ? idSize / sliceSize : idSize / sliceSize + 1;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times; i++) {
            int start = i * sliceSize;
            int end = Math.min(start + sliceSize, idSize);
            String joined = TextUtils.join(StringDecryptor.decrypt(""), ids.subList(start, end));
            joined = defaultIfEmpty(joined, "");

            // suffix is placed between groups, not before the first, so 3 groups get it twice.
            if (i != 0) {
                builder.append(suffix);
            }
            builder.append(field);
            builder.append(prefix).append(StringDecryptor.decrypt("")).append(joined).append(StringDecryptor.decrypt(""));
        }
        String clause = builder.toString();
        // With no ids the builder stays empty, and field plus prefix plus a fixed piece is
        // returned instead.
        clause = defaultIfEmpty(clause, field + prefix + StringDecryptor.decrypt(""));
        return clause;
    }

    private static String defaultIfEmpty(String str, String holder) {
        // holder is returned when str is null or empty.
        return !TextUtils.isEmpty(str) ? str : holder;
    }
}
