package com.calsator.download;

public interface Refreshable {
	void refresh();
}
