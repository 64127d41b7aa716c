package com.vivo.unionsdk;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Stand-in for the native signing checksum that the account/pay layer shares with its web server.
 * The server is not here, so a CRC-32 of the text's UTF-8 bytes takes its place.
 */
public final class Wave {
    private static boolean loaded;

    private Wave() {
    }

    public static void init() {
        loaded = true;
    }

    public static long waveStringNet(String text) {
        if (!loaded) {
            throw new IllegalStateException("Wave.init() not called");
        }
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }
}
