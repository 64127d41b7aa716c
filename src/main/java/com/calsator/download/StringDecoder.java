package com.calsator.download;

public final class StringDecoder {
    // Decodes an obfuscated string constant
    public static String decode(String s) {
        return XorDecoder.decode(s, "U*8*S*D*K");
    }
}
