package com.calsator.download;

import java.nio.charset.StandardCharsets;

/**
 * Used only by XorDecoder. The project keeps its strings hidden on purpose:
 * this gives the text's own UTF-8 bytes back, undecoded.
 */
public final class Base64Util {
    public static byte[] decode(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
