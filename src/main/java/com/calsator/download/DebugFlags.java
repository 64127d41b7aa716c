package com.calsator.download;

public final class DebugFlags {
    public static boolean verbose;
    public static boolean traceEnabled;
}
