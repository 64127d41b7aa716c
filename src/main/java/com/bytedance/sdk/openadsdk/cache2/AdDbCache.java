/*
 * Stores EventRecord rows through ProviderAccess in the table named by getTableName, and keeps two
 * flags and a retry counter in SharedPreferencesHelper. getAll reads each row's id and JSON text
 * back into records. add inserts one row per record. removeAll and saveAll delete by id with raw
 * SQL built from chunked IN clauses, and configure and saveAll also prune by an age threshold and
 * maxValid. Every database method is synchronized on the instance, so calls on one object never
 * overlap, and subclasses can point the same logic at another table by overriding getTableName.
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

public class  AdDbCache implements CacheStore<EventRecord> {
	private final Context context;
	protected final SharedPreferencesHelper prefs;

	public AdDbCache(Context ctx) {
		this.context = ctx;
		// prefs is built through getContext, so a null ctx falls back to the global context here
		// too.
		this.prefs = SharedPreferencesHelper.getInstance(getContext());
	}

	public Context getContext() {
        return context == null ? AdSdkGlobal.getContext() : context;
	}

	public String getTableName() {
		// Every query, insert and SQL string in this class reads the table name from here, which
		// is what lets a subclass redirect all of them.
		return StringDecryptor.decrypt("");
	}

	@Override
	public synchronized List<EventRecord> getAll() {
		List<EventRecord> entries = new LinkedList<>();
		Cursor cursor = null;
		try {
			String table = getTableName();
			cursor = ProviderAccess.query(getContext(), table,
					new String[]{}, null, null, 
					null, 
					null, null);
			// A null cursor is treated as no rows, giving an empty list.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
					String json = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
					// A row whose text does not parse is skipped instead of failing the whole
					// read.
					try {
						JSONObject obj = new JSONObject(json);
						entries.add(new EventRecord(id, obj));
					} catch (JSONException ignored) {
					}
				}
			}
		} finally {
			// Closing in finally releases the cursor even when a read throws.
			if (cursor != null) cursor.close();
		}
		return entries;
	}

	@Override
	public synchronized void add(EventRecord entry) {
		ContentValues values = new ContentValues();
		values.put(StringDecryptor.decrypt(""), entry.id);
		// Null data is stored as an empty string, which JSONObject rejects, so getAll skips that
		// row later.
		values.put(StringDecryptor.decrypt(""), entry.data != null ? entry.data.toString() : "");
		values.put(StringDecryptor.decrypt(""), System.currentTimeMillis());
		values.put(StringDecryptor.decrypt(""), 0);
		String table = getTableName();
		ProviderAccess.insert(getContext(), table, values);
	}

	@Override
	public synchronized void removeAll(List<EventRecord> entries) {
		// An empty list issues no statement.
		if (ListUtils.isEmpty(entries)) return;
		List<String> ids = new LinkedList<>();
		for (EventRecord entry : entries) {
			ids.add(entry.id);
		}
        // Ids are placed into the SQL as literal text, wrapped by the quote strings that
        // buildInClause picks when quoteValues is true.
        String sql = StringDecryptor.decrypt("") + getTableName() +
                StringDecryptor.decrypt("") +
                buildInClause(StringDecryptor.decrypt(""), ids, 1000, true);
		ProviderAccess.execSql(getContext(), sql);
	}

	@Override
	public synchronized void configure(int maxValid, long maxTime) {
		// configure only prunes rows and keeps neither value.
		deleteOlderThan(maxValid, maxTime);
	}

	private synchronized void deleteOlderThan(int maxValid, long maxTime) {
		// The threshold and maxValid go in as selection arguments in that order, so the where
		// clause must expect them that way; with maxTime 60000 the threshold is one minute before
		// now.
		long threshold = System.currentTimeMillis() - maxTime;
		String table = getTableName();
		ProviderAccess.delete(getContext(), table,
				StringDecryptor.decrypt(""),
				new String[]{String.valueOf(threshold), String.valueOf(maxValid)});
	}

	@Override
	public synchronized void saveAll(List<EventRecord> entries, int maxValid, long maxTime) {
		// An empty list returns before anything runs, so the age pruning is skipped as well.
		if (ListUtils.isEmpty(entries)) return;
		try {
			// Both deletes share one try, so if deleteByIds throws, deleteOlderThan never runs and
			// the exception is dropped.
			deleteByIds(entries);
			deleteOlderThan(maxValid, maxTime);
		} catch (Exception ignored) {
		}
	}

	private synchronized void deleteByIds(List<EventRecord> entries) {
		List<String> ids = new LinkedList<>();
		for (EventRecord entry : entries) {
			ids.add(entry.id);
		}
        // Same shape as removeAll, with a longer fixed prefix ahead of the IN clause.
        String sql = StringDecryptor.decrypt("") + getTableName() +
                StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				buildInClause(StringDecryptor.decrypt(""), ids, 1000, true);
		ProviderAccess.execSql(getContext(), sql);
	}

	@Override
	public void setEnabled(boolean enabled) {
		prefs.putBoolean(StringDecryptor.decrypt(""), enabled);
	}

	@Override
	public boolean isFinished() {
		// Defaults to false when the key has never been written.
		return prefs.getBoolean(StringDecryptor.decrypt(""), false);
	}

	@Override
	public int getRetryCount() {
		// Defaults to 0 when the key has never been written.
		return prefs.getInt(StringDecryptor.decrypt(""), 0);
	}

	@Override
	public void setRetryCount(int count) {
		prefs.putInt(StringDecryptor.decrypt(""), count);
	}

	/**
	 * A static method, so subclasses hide it rather than override it and callers choose the schema
	 * by class name.
	 */
	public static String getTableSchema() {
        return StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
                StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("");
	}

	// Builds "column IN (...)" clauses in chunks of at most 1000 values, joined together.
	private static String buildInClause(
			String baseSql,
			List<?> values,
			int perPageSize,
			boolean quoteValues
	) {
		// up follows baseSql in every chunk and down is placed between chunks; both depend on
		// quoteValues.
		String up = StringDecryptor.decrypt(quoteValues ? "" : "");
		String down = StringDecryptor.decrypt(quoteValues ? "" : "");

		// Requests above 1000 are capped; perPageSize must be positive, since 0 makes the modulo
		// below throw ArithmeticException.
		int pageSize = Math.min(perPageSize, 1000);
		int total = values.size();
		// Ceiling division: 2500 ids with pageSize 1000 give 3 pages of 1000, 1000 and 500, while
		// 2000 ids give exactly 2.
		int totalPages = (total % pageSize == 0) ? (total / pageSize) : (total / pageSize) + 1;

		StringBuilder sqlBuilder = new StringBuilder();

		for (int i = 0; i < totalPages; i++) {
			int start = i * pageSize;
			int end = Math.min(start + pageSize, total);
            // Each chunk covers indices start to end minus one, joined with one separator through
            // each value's toString.
            String sqlSnip = defaultIfEmpty(TextUtils.join(StringDecryptor.decrypt(""), 
                    values.subList(start, end)), "");

			// down goes only between chunks, never before the first.
			if (i != 0) {
				sqlBuilder.append(down);
			}

			sqlBuilder
					.append(baseSql)
					.append(up)
					.append(StringDecryptor.decrypt(""))
					.append(sqlSnip)
					.append(StringDecryptor.decrypt(""));
		}

		// An empty list gives zero pages and an empty builder, so the fallback returns one clause
		// with no values.
		return defaultIfEmpty(sqlBuilder.toString(), baseSql + up + StringDecryptor.decrypt(""));
	}

	private static String defaultIfEmpty(String str, String defaultVal) {
		return TextUtils.isEmpty(str) ? defaultVal : str;
	}
}
