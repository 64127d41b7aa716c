package com.calsator.download;

public interface Marker3 {}
