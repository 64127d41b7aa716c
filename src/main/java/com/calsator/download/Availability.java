package com.calsator.download;

public interface Availability {

	boolean isAvailable();
}
