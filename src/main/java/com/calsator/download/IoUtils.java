package com.calsator.download;

import java.io.Closeable;

public final class IoUtils {
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
