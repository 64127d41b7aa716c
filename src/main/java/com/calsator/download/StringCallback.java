package com.calsator.download;

public interface StringCallback {
	void accept(String str);
}
