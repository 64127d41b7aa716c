package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

public abstract class DownloadEventListener2 extends DownloadLogListener {

	protected abstract AbstractDownloadTask createTaskInstance();

	@Override
	public void onStart(DownloadRecord task) {
		super.onStart(task);
		if (task != null && task.isShowNotification()) {
			AbstractDownloadTask existing = DownloadTaskRegistry.getInstance().getTask(task.getId());
			if (existing == null) {
				AbstractDownloadTask newTask = this.createTaskInstance();
				DownloadTaskRegistry.getInstance().addTask(newTask);
			} else {
				existing.update(task);
			}
		}
		this.notifyListeners(1, task, null, true);
	}

	@Override
	public void onPause(DownloadRecord task) {
		super.onPause(task);
		this.notifyListeners(2, task, null, false);
	}

	@Override
	public void onComplete(DownloadRecord task) {
		super.onComplete(task);
		if (task != null && task.isShowNotification() && task.getStatus() == 4) {
			AbstractDownloadTask instance = DownloadTaskRegistry.getInstance().getTask(task.getId());
			if (instance == null) {
				instance = this.createTaskInstance();
			}
			instance.setRange(task.getCurrentBytes(), task.totalBytes);
		}
	}

	@Override
	public void onRetry(DownloadRecord task) {
		super.onRetry(task);
		this.notifyListeners(-2, task, null, false);
	}

	@Override
	public void onProgress(DownloadRecord task) {
		super.onProgress(task);
		this.notifyListeners(-3, task, null, false);
	}

	@Override
	public void onError(DownloadRecord task, DownloadException exception) {
		super.onError(task, exception);
		this.notifyListeners(-1, task, exception, false);
	}

	private void notifyListeners(int event, DownloadRecord task, DownloadException exception, boolean cacheHit) {
		if (task == null) {
			return;
		}
		if (!task.isShowNotification() || event == 4) {
			return;
		}
		AbstractDownloadTask instance = DownloadTaskRegistry.getInstance().getTask(task.getId());
		if (instance == null) {
			instance = this.createTaskInstance();
		}
		instance.rangeEnd = task.totalBytes;
		if (event == -3) {
			instance.rangeStart = task.totalBytes;
		} else {
			instance.rangeStart = task.getCurrentBytes();
		}
		instance.setStatus(event, exception, cacheHit, false);
	}
}
