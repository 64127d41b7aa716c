package com.calsator.download;

import android.util.Log;

public final class LogUtils {

	public static String addTagPrefix(String tag) {
		StringBuilder builder = new StringBuilder(StringDecryptor.decrypt("Cnxn"));
		String prefixedTag = builder.append(tag).toString();
		return prefixedTag;
	}

	public static int logVerbose(String tag, String message) {
		String prefixedTag = addTagPrefix(tag);
		return Log.v(prefixedTag, message);
	}

	public static int logDebug(String tag, String message) {
		String prefixedTag = addTagPrefix(tag);
		return Log.d(prefixedTag, message);
	}

	public static int logInfo(String tag, String message) {
		String prefixedTag = addTagPrefix(tag);
		return Log.i(prefixedTag, message);
	}

	public static int logWarn(String tag, String message) {
		String prefixedTag = addTagPrefix(tag);
		return Log.w(prefixedTag, message);
	}

	public static int logError(String tag, String message) {
		String prefixedTag = addTagPrefix(tag);
		return Log.e(prefixedTag, message);
	}
}
