package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.tea.crash.c;
import com.bytedance.tea.crash.upload.b;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;

public final class CrashFileUploadTask implements Runnable {
	private Context context;

	public CrashFileUploadTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			ContextHolder holder = new ContextHolder(context);
			Context ctx = context;
			boolean online = NetworkUtils2.isNetworkAvailable(ctx);

			try {
				SharedPreferences sp = holder.context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
				long last = sp.getLong(StringDecoder.decode(""), -1L);

				if (last < 0L) {
					sp.edit().putLong(StringDecoder.decode(""), System.currentTimeMillis()).apply();
				} else if (System.currentTimeMillis() - last > 24L * 60L * 60L * 1000L) {
					FileUtils.deleteRecursively(StoragePaths.getDataFile(holder.context));

					sp.edit().putLong(StringDecoder.decode(""), System.currentTimeMillis()).apply();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (online) {
				Context ctxCopy = holder.context;
				File baseDir = StoragePaths.getBaseDir(ctxCopy);
				String prefixKeep = StringDecoder.decode("");
				File[] crashFiles = !baseDir.exists() ? null :
						TextUtils.isEmpty(prefixKeep) ? baseDir.listFiles() :
								baseDir.listFiles(new ContextHolder.NameFilter(holder));

				if (crashFiles != null) {
					Arrays.sort(crashFiles, Collections.reverseOrder());

					for (int i = 0; i < crashFiles.length && i < 50; i++) {
						File crash = crashFiles[i];
						try {
							if (DatabaseManager.getInstance().exists(crash.getAbsolutePath())) {
								FileUtils.deleteRecursively(crash);
							} else {
								ResponseData res = FileUtils.readReportInfo(crash.getAbsolutePath());
								if (res != null && res.json != null) {
									JSONObject jsonObj = res.json;
									String name = crash.getName();
									if (jsonObj != null || !TextUtils.isEmpty(name)) {
										if (name.startsWith(StringDecoder.decode(""))) {
											c crashType = c.֏;
										} else if (name.startsWith(StringDecoder.decode(""))) {
											c crashType = c.ށ;
										} else if (name.startsWith(StringDecoder.decode(""))) {
											if (jsonObj.optInt(StringDecoder.decode("")) == 1) {
												c crashType = c.ބ;
											} else if (jsonObj.optInt(StringDecoder.decode("")) == 1) {
												c crashType = c.ؠ;
											}
										}
									}
									res.json.put(StringDecoder.decode(""), StringDecoder.decode(""));
									if (b.֏(res.message, jsonObj.toString(), res.success).֏()) {
										if (!FileUtils.deleteRecursively(crash)) {
											DatabaseManager.getInstance().insert(TimedRecord.create(crash.getAbsolutePath()));
										}
									}
								}
							}
						} catch (Exception e) {
							DebugLogger.logDebugExtended();
						}
					}
				}
			}
		} catch (Throwable t) {
			DebugLogger.logDebugExtended();
		} finally {
			HandlerTaskRunner.create(BackgroundHandler.getHandler()).start();
		}
	}
}
