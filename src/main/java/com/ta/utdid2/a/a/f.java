package com.ta.utdid2.a.a;

/**
 * The key bytes of the device-id HMAC: a copy of the bytes it is given.
 */
public class f {
    public static byte[] a(byte[] key) {
        return key == null ? new byte[0] : key.clone();
    }
}
