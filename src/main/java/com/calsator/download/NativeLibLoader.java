package com.calsator.download;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Loads the native library.
 */
public final class NativeLibLoader {

	static final String libraryAlias = StringDecoder.decode("");

	/**
	 * The library name.
	 */
	static final String libraryName = StringDecoder.decode("");

	@SuppressLint("StaticFieldLeak")
	private static Context appContext;

	private static Context getAppContext() {
		if (appContext == null) {
			try {
				appContext = (Context) Class.forName(StringDecoder.decode("")).getDeclaredMethod(StringDecoder.decode("")).invoke(null);
			} catch (Exception e) {
				throw new IllegalStateException(StringDecoder.decode(""), e);
			}
		}
		return appContext;
	}

	/**
	 * Loads the native library.
	 */
	public static void load() {
		try {
			System.loadLibrary(libraryName);
		} catch (UnsatisfiedLinkError e) {
			NativeLoader.load(getAppContext());
		}
	}

}
