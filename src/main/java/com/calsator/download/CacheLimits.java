package com.calsator.download;

public final class CacheLimits {
    public static long smallLimit = 5 * 1024 * 1024L;   // 5MB
    public static long mediumLimit = 10 * 1024 * 1024L;  // 10MB
    public static long largeLimit = 30 * 1024 * 1024L;  // 30MB

}
