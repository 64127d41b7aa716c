/*
 * A lazily created singleton that holds one pending UploadTask and decides when to post it. start
 * stores a new task and schedules a DispatchRunnable at once. Each run checks whether the app is
 * active: if it is, dispatch counts a retry and schedules another check after intervalMs, and once
 * retries times intervalMs exceed maxDelayMs it posts the task with its retry flag false. If the
 * app is inactive, the task is posted at once with the flag true. A later start replaces the task
 * field, and pending runnables act on whichever task is current.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class EventUploader {
	private static volatile EventUploader instance;
	private UploadTask task;
	private RetryConfig config = RetryConfig.create();
	private Map<String, Object> params;

	private EventUploader() {
	}

	/**
	 * The volatile field and the second null check under the lock ensure only one instance is
	 * created.
	 */
	public static EventUploader getInstance() {
		if (instance == null) {
			synchronized (EventUploader.class) {
				if (instance == null) {
					instance = new EventUploader();
				}
			}
		}
		return instance;
	}

	public void start(AdModel request, String endpoint) {
		this.task = UploadTask.create(request, endpoint, params);
		// Delay 0 runs the first check right away; 100 is the only code DispatchRunnable acts on.
		ExecutorManager.getInstance().schedule(new DispatchRunnable(100), 0);
	}

	private void dispatch(UploadTask task) {
		if (task == null) return;
		task.incrementRetry();
		// stop waiting once the accumulated delay exceeds the limit
		if (task.getRetryCount() * config.intervalMs > config.maxDelayMs) {
			send(task.setRetry(false));
			return;
		}
		ExecutorManager.getInstance().schedule(new DispatchRunnable(100), config.intervalMs);
	}

	private void sendIfConnected(UploadTask task) {
		if (task == null) return;
        Context context = AdSdkGlobal.getContext();
		if (AdUtils.isAppActive(context, context.getPackageName())) {
			dispatch(task);
		} else {
			send(task.setRetry(true));
		}
	}

	private void send(UploadTask taskToSend) {
		if (taskToSend == null) return;
		ExecutorManager.getInstance().postCached(taskToSend, 5);
	}

	static class UploadTask implements Serializable, Runnable {
		public AdModel request;
		public String endpoint;
		public Map<String, Object> params;
		public final AtomicInteger retryCount = new AtomicInteger(0);
		public final AtomicBoolean retryFlag = new AtomicBoolean(false);

		public UploadTask() {
		}

		public UploadTask(AdModel request, String endpoint, Map<String, Object> params) {
			this.request = request;
			this.endpoint = endpoint;
			this.params = params;
		}

		public static UploadTask create(AdModel request, String endpoint, Map<String, Object> params) {
			return new UploadTask(request, endpoint, params);
		}

		public UploadTask setRetry(boolean retry) {
			this.retryFlag.set(retry);
			return this;
		}

		public int getRetryCount() {
			return retryCount.get();
		}

		public void incrementRetry() {
			retryCount.incrementAndGet();
		}

		@Override
		public void run() {
			// A task without a request or endpoint is logged and dropped.
			if ((request == null) || TextUtils.isEmpty(endpoint)) {
				LogUtils.log(StringDecryptor.decrypt(""));
				return;
			}
			// The flag picks one of two event strings: true when sent because the app was
			// inactive, false when the delay limit ran out.
			String event = StringDecryptor.decrypt(retryFlag.get() ? "" : "");
            Context context = AdSdkGlobal.getContext();
            com.bytedance.sdk.openadsdk.c.d.b(context, request, endpoint, event, params);
		}
	}

	static class RetryConfig {

		public int intervalMs = 500;

		public int maxDelayMs = 5000;

		public RetryConfig() {
		}

		public static RetryConfig create() {
			return new RetryConfig();
		}
	}
	class DispatchRunnable implements Runnable {
		private int code;

		public DispatchRunnable(int code) {
			this.code = code;
		}

		@Override
		public void run() {
			// task is read when the runnable runs, not when it was scheduled, so a newer start's
			// task is the one checked.
			if (code == 100 && task != null) {
				sendIfConnected(task);
			}
		}
	}
}
