package com.calsator.download;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public final class AsyncTaskExecutor {
	static final DefaultImpl IMPL = new ThreadPoolImpl();

	static class DefaultImpl {
		public <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
			try {
				task.execute(params);
			} catch (Throwable ignored) {
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static final class ThreadPoolImpl extends DefaultImpl {
		@Override
		public <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
			try {
				task.executeOnExecutor(MainThreadRunner.getInstance().executor, params);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public static <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
		IMPL.execute(task, params);
	}
}
