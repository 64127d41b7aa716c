package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

public interface DownloadTaskList {
	void onTasksChanged(List<DownloadRecord> tasks);

	List<String> getActions();
}
