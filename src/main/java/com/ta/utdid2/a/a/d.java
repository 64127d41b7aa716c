package com.ta.utdid2.a.a;

/**
 * Byte helpers of the device-id code.
 */
public class d {
    /** The int as 4 bytes, high byte first. */
    public static byte[] getBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
