/*
 * Runs all of AdDbCache's storage and pruning logic against a different table. It also keeps its
 * retry counter under its own preference key, and the flag methods are inherited unchanged.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;

import com.calsator.download.StringDecryptor;

public class CacheSettings extends AdDbCache {
	public CacheSettings(Context ctx) {
		super(ctx);
	}

	@Override
	public String getTableName() {
		return StringDecryptor.decrypt("");
	}

	@Override
	public int getRetryCount() {
		return prefs.getInt(StringDecryptor.decrypt(""), 0);
	}

	@Override
	public void setRetryCount(int count) {
		prefs.putInt(StringDecryptor.decrypt(""), count);
	}

	/**
	 * This hides AdDbCache.getTableSchema, so each class gives its own schema when called by class
	 * name.
	 */
	public static String getTableSchema() {
		return StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") + StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") + StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("") +
				StringDecryptor.decrypt("");
	}
}
