package com.calsator.download;

public final class StringHolder {
	public String value;
}
