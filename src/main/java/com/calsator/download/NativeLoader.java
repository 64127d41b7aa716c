package com.calsator.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class NativeLoader {

	private static final String LIB_DIR = StringDecryptor.decrypt("");

	private final static String
		libName = System.mapLibraryName(StringDecryptor.decrypt(""));

	private NativeLoader() { }

	@SuppressLint("UnsafeDynamicallyLoadedCode")
	static void load(Context context) {
		synchronized (NativeLoader.class) {
			System.load(extractLibrary(context).getAbsolutePath());
		}
	}

	private static File extractLibrary(Context context) {
		final String fileName = libName + StringDecryptor.decrypt("");
		File target = new File(context.getDir(LIB_DIR, Context.MODE_PRIVATE), fileName);
		if (target.isFile()) {
			return target;
		}
		File fallbackTarget = new File(context.getCacheDir(), fileName);
		if (fallbackTarget.isFile()) {
			return fallbackTarget;
		}
		final String altLibName = System.mapLibraryName(
			StringDecryptor.decrypt(""));
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public final boolean accept(File dir, String name) {
				return name.startsWith(libName) || name.startsWith(altLibName);
			}
		};
		deleteMatching(target, filter);
		deleteMatching(fallbackTarget, filter);
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		File apk = new File(applicationInfo.sourceDir);
		ZipFile zip = null;
		try {
			zip = openZip(apk);
			for (int attempt = 0; attempt < 5; ++attempt) {
				ZipEntry entry = findEntry(zip);
				if (entry == null) {
					throw new IllegalStateException(
						StringDecryptor.decrypt("") + libName
							+ StringDecryptor.decrypt(
								""));
				}
				InputStream in = null;
				OutputStream out = null;
				try {
					in = zip.getInputStream(entry);
					out = new FileOutputStream(target);
					copy(in, out);
				} catch (IOException e) {
					closeQuietly(out);
					target.delete();
					if (attempt == 4) {
						throw new IllegalStateException("Failed to extract " + libName, e);
					}
					// from the third failed attempt on, extract into the cache directory instead
					if (attempt >= 2) {
						target = fallbackTarget;
					}
					continue;
				} finally {
					closeQuietly(in);
					closeQuietly(out);
				}
				target.setReadable(true, false);
				target.setExecutable(true, false);
				target.setWritable(true);
				break;
			}
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException ignored) {}
			}
		}
		return target;
	}

	private static ZipEntry findEntry(ZipFile zip) {
		final String[] abis = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
			? Build.SUPPORTED_ABIS
			: new String[]{Build.CPU_ABI, Build.CPU_ABI2};
		for (String abi : abis) {
			final ZipEntry entry = zip.getEntry(
				StringDecryptor.decrypt("") + abi
					+ StringDecryptor.decrypt("") + libName);
			if (entry != null) return entry;
		}
		return null;
	}

	private static ZipFile openZip(File apk) {
		ZipFile zip = null;
		for (int count = 0; count < 5; ++count) {
			try {
				zip = new ZipFile(apk, ZipFile.OPEN_READ);
				break;
			} catch (IOException ignored) { }
		}
		if (zip == null) {
			throw new IllegalStateException(
				StringDecryptor.decrypt("")
					+ apk.getAbsolutePath());
		}
		return zip;
	}

	private static void deleteMatching(File keep, FilenameFilter filter) {
		File[] files = keep.getParentFile().listFiles(filter);
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		int len;
		byte[] buf = new byte[8192];
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (IOException ignored) {}
	}

}
