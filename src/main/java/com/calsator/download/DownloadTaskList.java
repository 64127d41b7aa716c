package com.calsator.download;

import com.ss.android.socialbase.downloader.model.c;

import java.util.List;

public interface DownloadTaskList {
	void onTasksChanged(List<c> tasks);

	List<String> getActions();
}
